// Stand-in for the report SDK (see README): exports a report. The renderer is not rebuilt: a
// crystalReports export is the report file with its current parameter values and table
// locations; any other format is a plain rendering, a row a line, of the format, the title, each
// parameter with its current value and each table with its location and connection.
// characterSeparatedValues cuts the rows by the saved separator and wraps cells in the delimiter.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.ITable;
import com.crystaldecisions.sdk.occa.report.data.Tables;
import com.crystaldecisions.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintOutputController {

    private final JSONObject report;
    private final Map<ReportExportFormat, Object> savedExportOptions;

    PrintOutputController(JSONObject report, Map<ReportExportFormat, Object> savedExportOptions) {
        this.report = report;
        this.savedExportOptions = savedExportOptions;
    }

    /**
     * Unlike the report SDK, which returns the report rendered in the chosen format (a real PDF
     * document for PDF, for example), this stub returns UTF-8 text: indented JSON for
     * crystalReports, and plain rows for every other format.
     */
    public InputStream export(ReportExportFormat format) {
        String text;
        if (format == ReportExportFormat.crystalReports) {
            text = report.toString(2);
        } else if (format == ReportExportFormat.characterSeparatedValues) {
            CharacterSeparatedValuesExportFormatOptions options = (CharacterSeparatedValuesExportFormatOptions)
                    savedExportOptions.getOrDefault(format, new CharacterSeparatedValuesExportFormatOptions());
            text = render(rows(format), options.getSeparator(), options.getDelimiter());
        } else {
            text = render(rows(format), " | ", "");
        }
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private List<List<String>> rows(ReportExportFormat format) {
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("format", format.name()));
        rows.add(List.of("title", report.getJSONObject("summary").optString("title")));
        JSONArray parameters = report.getJSONArray("parameters");
        for (int i = 0; i < parameters.length(); i++) {
            JSONObject parameter = parameters.getJSONObject(i);
            rows.add(List.of("parameter", parameter.getString("name"), String.valueOf(parameter.opt("value"))));
        }
        addTables(rows, "report", report.getJSONArray("tables"));
        JSONArray subreports = report.optJSONArray("subreports", new JSONArray());
        for (int i = 0; i < subreports.length(); i++) {
            addTables(rows, subreports.getJSONObject(i).getString("name"), subreports.getJSONObject(i).getJSONArray("tables"));
        }
        return rows;
    }

    private static void addTables(List<List<String>> rows, String reportName, JSONArray tables) {
        for (ITable table : new Tables(tables)) {
            List<String> row = new ArrayList<>(List.of("table", reportName, table.getAlias(), table.getQualifiedName()));
            IConnectionInfo connection = table.getConnectionInfo();
            PropertyBag attributes = connection.getAttributes();
            if (attributes.isEmpty()) {
                row.add("no connection");
            } else {
                row.addAll(List.of(String.valueOf(attributes.get("Server Name")), String.valueOf(attributes.get("URI")), connection.getUserName()));
            }
            rows.add(row);
        }
    }

    private static String render(List<List<String>> rows, String separator, String delimiter) {
        StringBuilder text = new StringBuilder();
        for (List<String> row : rows) {
            StringJoiner line = new StringJoiner(delimiter + separator + delimiter, delimiter, delimiter + "\n");
            for (String cell : row) {
                line.add(cell.replace(delimiter, delimiter + delimiter));
            }
            text.append(line);
        }
        return text.toString();
    }
}
