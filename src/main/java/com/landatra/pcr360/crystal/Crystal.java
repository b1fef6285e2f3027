/*
 * Runs as a command-line tool that opens one report file through the report SDK and either prints
 * its summary and parameter metadata as JSON or exports it to a file. main reads the leading dash
 * options into local settings, opens the report with openReport, then runs the chosen command on
 * that document. convert can point the main report and each subreport at a new database through
 * switchTables. It then fills parameter values from a JSON map, exports in the requested format
 * and hands the bytes to writeToFileSystem. Both commands close the report in a finally block when
 * they finish.
 */
package com.landatra.pcr360.crystal;

import com.crystaldecisions.sdk.occa.report.application.DatabaseController;
import com.crystaldecisions.sdk.occa.report.application.ISubreportClientDocument;
import com.crystaldecisions.sdk.occa.report.application.ParameterFieldController;
import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfoKind;
import com.crystaldecisions.sdk.occa.report.data.Fields;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.IParameterFieldValue;
import com.crystaldecisions.sdk.occa.report.data.ITable;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldValue;
import com.crystaldecisions.sdk.occa.report.data.Tables;
import com.crystaldecisions.sdk.occa.report.data.Values;
import com.crystaldecisions.sdk.occa.report.document.IReportOptions;
import com.crystaldecisions.sdk.occa.report.document.ISummaryInfo;
import com.crystaldecisions.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ExportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ICharacterSeparatedValuesExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.lib.IStrings;
import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so no state survives between calls; each method
 * receives the open report document or the settings it needs as arguments.
 */
public class Crystal {

    /**
     * Reads options, then runs at most one command. Option reading stops at the first argument
     * that does not begin with a dash, and unknown dash options are dropped by the default case.
     * Later flags overwrite earlier ones, so "-convert -getInfoAndParameters" leaves cmd as
     * getInfoAndParameters.
     */
    public static void main(String[] args) {

        int i = 0;
        boolean debug = false;
        String rpt = "";
        String out = "";
        String fmt = "";
        String cmd = "";
        JSONObject params = new JSONObject();
        JSONObject db = new JSONObject();
        
        while( i < args.length && args[i].startsWith("-")) {
            String arg = args[i++];

            // Options that take a value consume the next argument by advancing i; when that value
            // is missing, only a message is printed and reading goes on with the next argument.
            switch (arg) {
                case "-debug":case "-d":
                    debug = true;
                    break;
                case "-rpt":
                    if (i < args.length) {
                        rpt = args[i++];
                    } else {
                        System.err.println("-rpt requires a filename");
                    }
                    break;
                case "-out":
                    if (i < args.length) {
                        out = args[i++];
                    } else {
                        System.err.println("-out requires a filename");
                    }
                    break;
                case "-fmt":
                    if (i < args.length) {
                        fmt = args[i++];
                        
                        // An unknown format is reported but still kept in fmt, so convert receives
                        // it and its default export branch passes it to from_string.
                        Set<String> fmtOptions = new HashSet<>(Arrays.asList("PDF","MSWord","MSExcel","RTF","text","characterSeparatedValues","tabSeparatedText","XML","crystalReports"));
                        if (!fmtOptions.contains(fmt)) {
                            System.err.println("-fmt requires a valid format option [PDF,MSWord,MSExcel,RTF,text,characterSeparatedValues,tabSeparatedText,XML,crystalReports]");
                        }
                    } else {
                        System.err.println("-fmt requires a valid format option [PDF,MSWord,MSExcel,RTF,text,characterSeparatedValues,tabSeparatedText,XML,crystalReports]");
                    }
                    break;
                case "-p":case "-params":
                    // With no following argument this option is skipped and params stays an empty
                    // object, which convert treats as having no parameters to set.
                    if (i < args.length) {
                        try {
                            // If the text does not parse, the run stops here.
                            params = new JSONObject(args[i++]);
                        } catch(org.json.JSONException ex) {
                            System.err.println("-params is not a valid JSON String");
                            System.err.println(ex);
                            return;
                        }
                    }
                    break;
                case "-db":
                    // An empty db object, the default, makes convert remove the report's
                    // connection instead of switching its tables.
                    if (i < args.length) {
                        try {
                            // If the text does not parse, the run stops here.
                            db = new JSONObject(args[i++]);
                        } catch(org.json.JSONException ex) {
                            System.err.println("-db is not a valid JSON String");
                            System.err.println(ex);
                            return;
                        }
                    }
                    break;
                case "-getInfoAndParameters":
                    cmd = "getInfoAndParameters";
                    break;
                case "-convert":
                    cmd = "convert";
                    break;
                default:
                    break;
            }
        }

        // Arguments left after the options, such as a bare file name, only print the usage line;
        // execution still goes on with whatever options were read.
        if (i < args.length) {
            System.err.println("Usage: [-d|-debug] [-convert|-getInfoAndParameters] [-rpt report-file] [-fmt outputFormatType] [-out output-file] [-p|-params JSONParamString] [[-db JSONDatabaseString]]");
        }

        // Without -rpt nothing is opened and no command runs.
        if (rpt.equals("")) {
            System.err.println("Report file not parameter not recognized");
        } else {
            // openReport returns a document even when open threw, and the command then runs on it.
            ReportClientDocument report = openReport(rpt);
            
            // An empty cmd, meaning neither command flag was given, falls to the default message
            // after the report is already open.
            switch(cmd) {
                case "getInfoAndParameters":
                    getInfoAndParameters(report);
                    break;
                case "convert":
                    convert(report, fmt, out, params, db);
                    break;
                default:
                    System.err.println("Command not recognized");
            }
        }
    }
    
    
    /**
     * Opens the file at reportPath with the SDK open option flag. On ReportSDKException the error
     * and its stack trace go to standard output, not standard error, and the new document is
     * returned anyway.
     */
    private static ReportClientDocument openReport(String reportPath) {
        ReportClientDocument reportClientDoc = new ReportClientDocument();
        try {
            reportClientDoc.open(reportPath, 524288);
        } catch (ReportSDKException ex) {
            System.out.println(ex);
            ex.printStackTrace(System.out);
        }

        return reportClientDoc;
    }
    
    
    
    /**
     * Gathers summary fields, the save-with-data option and one JSON object per parameter field
     * into a single object, printed as one line of JSON on standard output. The report is closed
     * in finally whether or not this succeeds.
     */
    private static void getInfoAndParameters(ReportClientDocument report) {
        try {
            JSONObject json = new JSONObject();

            ISummaryInfo info = report.getReportDocument().getSummaryInfo();

            json.put("author", info.getAuthor());
            json.put("comments", info.getComments());
            json.put("subject", info.getSubject());
            json.put("title", info.getTitle());

            IReportOptions opts = report.getReportDocument().getReportOptions();
            json.put("savedWithData", opts.getEnableSaveDataWithReport());

            Fields flds = report.getDataDefController().getDataDefinition().getParameterFields();
            // The array is sized from flds.size() and filled in iteration order through i, so the
            // output keeps the report's own parameter order.
            JSONObject[] params = new JSONObject[flds.size()];

            Iterator paramIter = flds.iterator();
            int i = 0;
            while (paramIter.hasNext()) {

                JSONObject param = new JSONObject();

                ParameterField fld = (ParameterField) paramIter.next();

                param.put("name", fld.getName());
                param.put("description", fld.getDescription());
                // The type text loses its xsd: prefix, so xsd:dateTime becomes dateTime; the
                // switch below and convert both match on these stripped names.
                param.put("type", fld.getType().toString().replace("xsd:",""));
                param.put("length", fld.getLength());
                param.put("allowMultiValue", fld.getAllowMultiValue());
                param.put("isOptionalPrompt", fld.getIsOptionalPrompt());
                param.put("editMask", fld.getEditMask());

                IParameterFieldDiscreteValue maxValue = fld.getMaximumValue();
                IParameterFieldDiscreteValue minValue = fld.getMinimumValue();

                // Date and dateTime bounds are written with the MM/dd/yyyy HH:mm:ss pattern; every
                // other type puts the raw bound value.
                DateFormat dtf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                switch (param.getString("type")) {
                    case "date":case "dateTime":
                        // org.json's put with a null value removes the key, so a field without a
                        // bound has no maximumValue or minimumValue key at all rather than a JSON
                        // null.
                        param.put("maximumValue", maxValue == null ? null : dtf.format(maxValue.getValue()));
                        param.put("minimumValue", minValue == null ? null : dtf.format(minValue.getValue()));
                        break;
                    default:
                        param.put("maximumValue", maxValue == null ? null : maxValue.getValue());
                        param.put("minimumValue", minValue == null ? null : minValue.getValue());
                        break;
                }

                Values vals = fld.getDefaultValues();
                // values is added only when defaults exist. It maps each default's English display
                // text to its description, so two defaults with the same display text keep only
                // the last description.
                if (vals.size() > 0) {
                    JSONObject dvals = new JSONObject();

                    Iterator valIter = vals.iterator();
                    while (valIter.hasNext()) {
                        IParameterFieldValue v = (ParameterFieldValue) valIter.next();
                        dvals.put(v.displayText(Locale.ENGLISH), v.getDescription());
                    }
                    param.put("values", dvals);
                }

                params[i++] = param;
            }
            json.put("parameters", params);
            System.out.println(json.toString());

        } catch (ReportSDKException | JSONException ex) {
            System.out.println(ex);
            ex.printStackTrace(System.out);
        } finally {
            report.close();
        }
    }


    
    /**
     * Applies database settings and parameter values, exports in the given format and writes the
     * result to outFile. Every exception, including the ones thrown here for bad parameters, ends
     * in the single catch, and the report is closed in finally.
     */
    private static void convert(ReportClientDocument report, String format, String outFile, JSONObject params, JSONObject db) {

        // Declared outside the try so that the catch can show which parameter field and JSON value
        // were being handled when an error occurred.
        Object jsonParam = null;
        IParameterField fld = null;
        
        try {
            // switch the database connection if requested, else drop the report's connection
            if (db.length() == 0) {
                report.getDatabaseController().removeConnection(null);
            } else {
                switchTables(report.getDatabaseController(), db);

                // loop through all subreport and update the db login
                IStrings subreportNames = report.getSubreportController().getSubreportNames();
                   // Each subreport is fetched by name and gets its own switchTables pass with the
                   // same db object, since it has its own database controller.
                   for(int i = 0; i < subreportNames.size(); i++) {
                      ISubreportClientDocument subreportClientDoc = report.getSubreportController().getSubreport(subreportNames.getString(i));

                      // Set database login for subreport
                      switchTables(subreportClientDoc.getDatabaseController(), db);
                   }
            }

            // Parameters are handled only when params has at least one key; with an empty object
            // no current values are set and required parameters are not checked.
            if (params.length() > 0) {

                Fields<IParameterField> flds = report.getDataDefinition().getParameterFields();
                // Date-like values must match these patterns: date as MM/dd/yyyy, dateTime as
                // MM/dd/yyyy HH:mm:ss, time as HH:mm:ss; for example a time field given "14:30:00"
                // is parsed by tf into a Date.
                DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                DateFormat dtf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                DateFormat tf = new SimpleDateFormat("HH:mm:ss");
                ParameterFieldController paramFieldController = report.getDataDefController().getParameterFieldController();

                for (int i = 0; i < flds.size(); i++) {

                    fld = flds.getField(i);
                    String fldName = fld.getName();

                    // Keys in params that match no report parameter are ignored, because only the
                    // report's own fields are looped over.
                    if (params.has(fldName)) {

                        jsonParam = params.get(fldName);
                        String fldType = fld.getType().toString().replace("xsd:","");
                        
                        switch(fldType) {
                            case "date":case "dateTime":case "time":
                                if (jsonParam == JSONObject.NULL) {
                                    throw new Exception("NULL not permitted for Date/Time Parameter [" + fldName + "]");
                                } else {
                                    // The formatter is chosen by type, dtf for dateTime, df for
                                    // date and tf for time. parse throws ParseException on text
                                    // that does not fit, which ends the run in the catch below.
                                    paramFieldController.setCurrentValue("", fldName, (fldType.equals("dateTime") ? dtf : (fldType.equals("date") ? df : tf)).parse(jsonParam.toString()));
                                }
                                break;
                            default:
                                // Other values go in as the Java type org.json produced, so a JSON
                                // number arrives as a number object and JSON text as a String.
                                paramFieldController.setCurrentValue("", fldName, jsonParam);
                                break;
                            }
                    } else {

                        // A missing parameter is set to null when the field allows null. Otherwise
                        // it is an error only for a non-optional prompt, and an optional one is
                        // left without a value.
                        if (fld.getAllowNullValue()) {
                            paramFieldController.setCurrentValue("", fldName, null);
                        } else {
                            if (!fld.getIsOptionalPrompt()) {
                                throw new Exception("Required parameter [" + fldName + "] is missing from submitted data.");
                            }
                        }
                    }
                }
            }

            // reset debug vars
            fld = null;
            // Clearing these keeps the catch from naming the last parameter when the error comes
            // from the export or the file write.
            jsonParam = null;

            // set export options
            ByteArrayInputStream byteArrayInputStream;
            ExportOptions exportOptions = new ExportOptions();

            switch (format) {
                case "crystalReports":
                    // The crystalReports format exports without saving any format options on the
                    // report.
                    byteArrayInputStream = (ByteArrayInputStream) report.getPrintOutputController().export(ReportExportFormat.crystalReports);
                    break;
                case "characterSeparatedValues":
                    // CSV output uses comma separators and double-quote delimiters and exports
                    // group and report sections isolated; these options are saved on the report
                    // for that format just before the export call.
                    CharacterSeparatedValuesExportFormatOptions csvOptions = new CharacterSeparatedValuesExportFormatOptions();
                    csvOptions.setSeparator(",");
                    csvOptions.setDelimiter("\"");
                    csvOptions.setGroupSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.exportIsolated);
                    csvOptions.setReportSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.exportIsolated);
                    report.setSavedExportOptions(ReportExportFormat.characterSeparatedValues, csvOptions);
                    exportOptions.setExportFormatType(ReportExportFormat.characterSeparatedValues);
                    byteArrayInputStream = (ByteArrayInputStream) report.getPrintOutputController().export(ReportExportFormat.characterSeparatedValues);
                    break;
                default:
                    // Any other format name goes through from_string, for example "MSExcel" or
                    // "RTF". Only PDF gets extra saved options, with bookmarks built from the
                    // group tree.
                    ReportExportFormat exportFormat = ReportExportFormat.from_string(format);
                    exportOptions.setExportFormatType(exportFormat);

                    if (format.equals("PDF")) {
                        PDFExportFormatOptions pdfOptions = new PDFExportFormatOptions();
                        pdfOptions.setCreateBookmarksFromGroupTree(true);
                        report.setSavedExportOptions(ReportExportFormat.PDF, pdfOptions);
                    }      
                    // Each branch casts the export result to ByteArrayInputStream, which
                    // writeToFileSystem relies on for its available()-based copy.
                    byteArrayInputStream = (ByteArrayInputStream) report.getPrintOutputController().export(exportFormat);
                    break;
            }

            // write the output from the inputstream to a file.
            writeToFileSystem(byteArrayInputStream, outFile);
            
        } catch (Exception ex) {
            // Prints the field name, its raw type and the JSON value in use, for example "fld =
            // Region :: xsd:string / jsonParam = West". The stack trace then goes to standard
            // output.
            System.err.println("\nfld = " + (fld == null ? "null" : fld.getName() + " :: " + fld.getType()) + " / jsonParam = " + (jsonParam == null ? "null" : jsonParam.toString())+ "\n");
            ex.printStackTrace(System.out);
        } finally {
            //close report
            report.close();
        }
    }
    



    /*
     * Writes the exported file stream to the file system
     *
     * @param byteArrayInputStream ByteArrayInputStream from export
     * @param exportFile Path where to write out the report
     */
    private static void writeToFileSystem(ByteArrayInputStream byteArrayInputStream, String exportFile) throws Exception {
        // For a ByteArrayInputStream, available() is the count of unread bytes, so one read copies
        // everything. For example, a 20000-byte export gives a 20000-byte array and
        // bytesRead = 20000.
        byte[] byteArray = new byte[byteArrayInputStream.available()];
        // FileOutputStream creates the target file or truncates an existing one before any bytes
        // are copied.
        File file = new File(exportFile);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // The buffer is sized to the unread byte count. Bytes are read into byteArray, copied
            // into this buffer, then written to the file in one writeTo call.
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(byteArrayInputStream.available())) {
                int bytesRead = byteArrayInputStream.read(byteArray, 0, byteArrayInputStream.available());

                byteArrayOutputStream.write(byteArray, 0, bytesRead);

                byteArrayOutputStream.writeTo(fileOutputStream);
                // The input stream is closed only here, after the copy has been written.
                byteArrayInputStream.close();
            }
        }
    }

    

    
    /**
     * Points every table of one controller at the database described by db. The keys host,
     * port, username, password and type must be present. A missing key throws a JSONException,
     * which propagates to convert's catch.
     */
    private static void switchTables(DatabaseController databaseController, JSONObject db) throws ReportSDKException {

        // Both stay empty for mysql, so its tables get unqualified names and an empty JNDI
        // datasource name.
        String TABLE_NAME_QUALIFIER = "";
        String DATASOURCE_NAME = "";

        String HOSTNAME = db.getString("host");
        String PORT = db.getString("port");
        String DBUSERNAME = db.getString("username");
        String DBPASSWORD = db.getString("password");
        // The password reaches the table only through setPassword below; both connection strings
        // carry an empty Password value.
        String SERVER_TYPE = "JDBC (JNDI)";
        
        // the JDBC driver DLL is used for every connection
        String DATABASE_DLL = "crdb_jdbc.dll";  
          
        String DATABASE_CLASS_NAME, DBURI, CONNECTION_STRING;
        
        // Any type text other than mysql takes the oracle branch, which then also needs schema and
        // dsn keys; mysql needs a dbname key.
        switch(db.getString("type")) {
            case "mysql":
                String DBNAME = db.getString("dbname");
                DATABASE_CLASS_NAME = "com.mysql.jdbc.Driver";
                DBURI = "!com.mysql.jdbc.Driver!jdbc:mysql://" + HOSTNAME + ":" + PORT + "/" + DBNAME + "!ServerType=29!QuoteChar=`";
                CONNECTION_STRING = "Use JDBC=b(true);Connection URL=s(" + DBURI + ");Database Class Name=s(" + DATABASE_CLASS_NAME + ");"
                        + "Server=s(" + HOSTNAME + ");User ID=s(" + DBUSERNAME + ");Password=" + "" + ";"
                        + "Trusted_Connection=b(false);JDBC Connection String=s(" + DBURI + ")";
                break;
            case "oracle":default:
                // The schema gets a trailing dot so qualified names below become schema.table, for
                // example schema PCR and table USERS give PCR.USERS.
                TABLE_NAME_QUALIFIER = db.getString("schema") + ".";
                DATASOURCE_NAME = db.getString("dsn");
                CONNECTION_STRING = "Use JDBC=b(true);Connection URL=s(jdbc:oracle:thin:@" + HOSTNAME + ":" + PORT + ":" + DATASOURCE_NAME + ");" +
                        "Database Class Name=s(oracle.jdbc.driver.OracleDriver);Server=s(" + HOSTNAME + ");User ID=s(" + DBUSERNAME + ");" +
                        "Password=;Trusted_Connection=b(false);" +
                        "JDBC Connection String=s(!oracle.jdbc.driver.OracleDriver!jdbc:oracle:thin:{userid}/{password}@" + HOSTNAME + ":" + PORT + ":" + DATASOURCE_NAME + ")";
                DATABASE_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";
                // {userid} and {password} stay as literal placeholders in this URI and in the
                // connection string above.
                DBURI = "!oracle.jdbc.driver.OracleDriver!jdbc:oracle:thin:{userid}/{password}@" + HOSTNAME + ":" + PORT + ":" + DATASOURCE_NAME;
                break;
        }

        Tables tables = databaseController.getDatabase().getTables();
        for (int i = 0; i < tables.size(); i++) {
            ITable table = tables.getTable(i);
            // Name and alias are set back to their own values; the qualified name is the only
            // naming change.
            table.setName(table.getName());
            table.setAlias(table.getAlias());
            table.setQualifiedName(TABLE_NAME_QUALIFIER + table.getName());

            IConnectionInfo connectionInfo = table.getConnectionInfo();
            PropertyBag innerProp = connectionInfo.getAttributes();
            // The table's existing attributes are cleared before a fresh property bag is set in
            // their place, so keys from the old connection are not kept alongside the new ones.
            innerProp.clear();

            PropertyBag propertyBag = new PropertyBag();
            propertyBag.put("Trusted_Connection", "b(false)");
            propertyBag.put("Server Name", HOSTNAME);          
            propertyBag.put("Connection String",CONNECTION_STRING);
            propertyBag.put("Server Type",SERVER_TYPE);
            propertyBag.put("JNDI Datasource Name",DATASOURCE_NAME);
            propertyBag.put("Database Class Name",DATABASE_CLASS_NAME);      
            propertyBag.put("Use JDBC","true");
            propertyBag.put("URI",DBURI);
            propertyBag.put("Database DLL",DATABASE_DLL);
            connectionInfo.setAttributes(propertyBag);
            connectionInfo.setUserName(DBUSERNAME);
            connectionInfo.setPassword(DBPASSWORD);
            connectionInfo.setKind(ConnectionInfoKind.SQL);
            table.setConnectionInfo(connectionInfo);
            // Both arguments are fetched with getTable(i) from the same list, and the first
            // carries the changes made above.
            databaseController.setTableLocation(table, tables.getTable(i));
        }
    }
}
