/*
 * Runs Crystal.main end to end with command-line arguments and checks what it prints or writes.
 * run swaps System.out and System.err for in-memory streams, restores them afterwards and keeps
 * both texts in printed. convert builds a -convert command that writes to a file in the temporary
 * directory. It reads that file back, or gives null when the program wrote none. The tests cover
 * the report summary and parameters, each export format, database connection rewriting, parameter
 * validation and the program's error messages.
 */
package com.landatra.pcr360.crystal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs Crystal.main as a user does, on the sample report of the SDK stand-in in stubs/. */
class CrystalTest {

    /**
     * A relative path, resolved against the working directory, so the tests must run from the
     * project root.
     */
    private static final String REPORT = "stubs/sample-report.json";
    /**
     * Dates come in as MM/dd/yyyy and MM/dd/yyyy HH:mm:ss; the PDF test expects 2026-01-31 and
     * 2026-02-01T09:30:00 back, so the program must parse them into dates before setting them.
     */
    private static final String PARAMS = "{\"Region\":\"West\",\"MinAmount\":250,\"StartDate\":\"01/31/2026\",\"AsOf\":\"02/01/2026 09:30:00\"}";
    private static final String MYSQL = "{\"type\":\"mysql\",\"host\":\"db.example\",\"port\":\"3306\",\"dbname\":\"sales\",\"username\":\"u\",\"password\":\"p\"}";
    /**
     * Unlike MYSQL, this gives a schema and a dsn; the expected rows show S prefixed to table
     * names and ORCL at the end of the thin URL.
     */
    private static final String ORACLE = "{\"type\":\"oracle\",\"host\":\"db.example\",\"port\":\"1521\",\"schema\":\"S\",\"dsn\":\"ORCL\",\"username\":\"u\",\"password\":\"p\"}";

    /**
     * JUnit gives each test a fresh directory, so output files never leak between tests.
     */
    @TempDir
    Path dir;

    /** All that the last run printed, to standard output and standard error. */
    private String printed;

    /** Runs the program and gives its standard output. */
    private String run(String... args) {
        // The originals are kept so the finally block can restore them even when main throws;
        // without that, later output would go into a dead buffer.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(outBytes, true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(errBytes, true, StandardCharsets.UTF_8));
            Crystal.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Error checks search both streams, so they pass whichever stream the program uses; only
        // standard output is returned, because getInfoAndParameters must print bare JSON there.
        printed = outBytes.toString(StandardCharsets.UTF_8) + errBytes.toString(StandardCharsets.UTF_8);
        return outBytes.toString(StandardCharsets.UTF_8);
    }

    /** Converts the report with these options and gives the file written, or null where none is. */
    private String convert(String... options) throws IOException {
        Path file = dir.resolve("out");
        // convert is called several times in one test, so a file left by an earlier call must not
        // count as written by this one.
        Files.deleteIfExists(file);
        List<String> args = new ArrayList<>(List.of("-convert", "-rpt", REPORT, "-out", file.toString()));
        args.addAll(List.of(options));
        run(args.toArray(new String[0]));
        return Files.exists(file) ? Files.readString(file) : null;
    }

    @Test
    void getInfoAndParametersPrintsSummaryAndParametersInOrder() {
        // Parsing fails unless standard output holds exactly one JSON object.
        JSONObject info = new JSONObject(run("-getInfoAndParameters", "-rpt", REPORT));
        JSONArray parameters = info.getJSONArray("parameters");
        // Removing the array lets similar, which ignores key order, compare only the summary
        // fields.
        info.remove("parameters");
        assertTrue(info.similar(new JSONObject("{author:'Finance team',comments:'Orders by region',subject:Sales,"
                + "title:'Regional Orders',savedWithData:false}")), info.toString());
        // The names must come out in the report file's order: Region, MinAmount, StartDate, AsOf.
        assertEquals(List.of("Region", "MinAmount", "StartDate", "AsOf"),
                parameters.toList().stream().map(parameter -> ((Map<?, ?>) parameter).get("name")).toList());
        JSONObject start = parameters.getJSONObject(2);
        // A date parameter's bounds are expected as MM/dd/yyyy 00:00:00, with the time shown.
        assertTrue(start.similar(new JSONObject("{name:StartDate,description:'First order date',type:date,length:0,allowMultiValue:false,"
                + "isOptionalPrompt:false,editMask:'',minimumValue:'01/01/2020 00:00:00',maximumValue:'12/31/2030 00:00:00'}")), start.toString());
        // getInt checks that a number bound stays numeric rather than becoming text.
        assertEquals(10000, parameters.getJSONObject(1).getInt("maximumValue"));
        // Absent properties must be left out, not printed empty: AsOf has no maximum and MinAmount
        // has no value list.
        assertFalse(parameters.getJSONObject(3).has("maximumValue") || parameters.getJSONObject(1).has("values"));
        // A value list prints as an object from each value to its description.
        assertEquals("Western region", parameters.getJSONObject(0).getJSONObject("values").getString("West"));
    }

    @Test
    void convertToPdfShowsEachParameterValue() throws IOException {
        String pdf = convert("-fmt", "PDF", "-params", PARAMS);
        // Non-CSV formats print one row per line with cells joined by " | ", and the format name
        // appears as given.
        assertTrue(pdf.startsWith("format | PDF\ntitle | Regional Orders\n"), pdf);
        assertTrue(pdf.contains("parameter | Region | West\nparameter | MinAmount | 250\n"
                + "parameter | StartDate | 2026-01-31\nparameter | AsOf | 2026-02-01T09:30:00\n"), pdf);
    }

    @Test
    void convertSwitchesOrDropsTheDatabaseConnection() throws IOException {
        // With a MySQL connection, every table gets the server, the URI and the user. This covers
        // both main-report tables and the OrderLines subreport's table. Table names stay
        // unqualified.
        String mysql = convert("-fmt", "text", "-params", PARAMS, "-db", MYSQL);
        // Compared literally, as the program is expected to build it.
        String uri = "!com.mysql.jdbc.Driver!jdbc:mysql://db.example:3306/sales!ServerType=29!QuoteChar=`";
        assertTrue(mysql.contains("table | report | Orders | Orders | db.example | " + uri + " | u\n"), mysql);
        assertTrue(mysql.contains("table | report | Customers | Customers | db.example | " + uri + " | u\n"), mysql);
        assertTrue(mysql.contains("table | OrderLines | OrderLines | OrderLines | db.example | " + uri + " | u\n"), mysql);

        // Oracle prefixes each table with the schema and keeps {userid}/{password} in the URI as
        // literal text.
        String oracle = convert("-fmt", "text", "-params", PARAMS, "-db", ORACLE);
        assertTrue(oracle.contains("table | OrderLines | OrderLines | S.OrderLines | db.example | "
                + "!oracle.jdbc.driver.OracleDriver!jdbc:oracle:thin:{userid}/{password}@db.example:1521:ORCL | u\n"), oracle);

        // Without -db the connection is dropped rather than left as saved.
        String none = convert("-fmt", "text", "-params", PARAMS);
        assertTrue(none.contains("table | report | Orders | Orders | no connection\n"), none);
    }

    @Test
    void csvAndCrystalReportsExportsTakeTheirOwnBranches() throws IOException {
        String csv = convert("-fmt", "characterSeparatedValues", "-params", PARAMS);
        // CSV is expected to wrap each cell in double quotes and separate cells with commas.
        assertTrue(csv.contains("\"parameter\",\"StartDate\",\"2026-01-31\"\n"), csv);

        // A crystalReports export is itself a report file, so writing it out and running
        // -getInfoAndParameters on it must succeed. The parameter bounds and the Oracle table
        // location must survive that round trip.
        String rpt = convert("-fmt", "crystalReports", "-params", PARAMS, "-db", ORACLE);
        Path reopened = Files.writeString(dir.resolve("reopened.rpt"), rpt);
        JSONObject info = new JSONObject(run("-getInfoAndParameters", "-rpt", reopened.toString()));
        assertEquals("Regional Orders", info.getString("title"));
        assertEquals("01/01/2020 00:00:00", info.getJSONArray("parameters").getJSONObject(2).getString("minimumValue"));
        assertEquals("S.Orders", new JSONObject(rpt).getJSONArray("tables").getJSONObject(0).getString("qualifiedName"));
    }

    @Test
    void parameterValuesAreCheckedBeforeAnyFileIsWritten() throws IOException {
        // Each invalid case must end before any output file exists, which convert reports as null.
        assertNull(convert("-fmt", "PDF", "-params", "{\"Region\":\"West\"}"));
        assertTrue(printed.contains("Required parameter [StartDate] is missing from submitted data."), printed);

        // A JSON null is rejected separately from an absent key.
        assertNull(convert("-fmt", "PDF", "-params", "{\"Region\":\"West\",\"StartDate\":null}"));
        assertTrue(printed.contains("NULL not permitted for Date/Time Parameter [StartDate]"), printed);

        // ISO dates are refused; the expected text is the message that java.text.DateFormat.parse
        // gives for input it cannot parse.
        assertNull(convert("-fmt", "PDF", "-params", "{\"Region\":\"West\",\"StartDate\":\"2026-01-31\"}"));
        assertTrue(printed.contains("Unparseable date: \"2026-01-31\""), printed);

        String nullable = convert("-fmt", "PDF", "-params", "{\"Region\":\"West\",\"StartDate\":\"01/31/2026\"}");
        // AsOf is absent here, yet the conversion succeeds and the parameter prints as null.
        assertTrue(nullable.contains("parameter | AsOf | null\n"), nullable);
    }

    @Test
    void wrongCommandLinesEndInTheProgramsOwnMessages() throws IOException {
        // HTML is not one of the accepted -fmt values.
        assertNull(convert("-fmt", "HTML", "-params", PARAMS));
        assertTrue(printed.contains("-fmt requires a valid format option"), printed);

        assertNull(convert("-fmt", "PDF", "-params", "{Region"));
        assertTrue(printed.contains("-params is not a valid JSON String"), printed);

        // With no -rpt, the program must print its own message, matched word for word.
        run("-getInfoAndParameters");
        assertTrue(printed.contains("Report file not parameter not recognized"), printed);

        String missing = run("-getInfoAndParameters", "-rpt", dir.resolve("missing.rpt").toString());
        // For a missing file, the message goes to standard output and includes the name of the
        // exception thrown by Files.readString.
        assertTrue(missing.contains("Cannot open report") && missing.contains("NoSuchFileException"), missing);
    }
}
