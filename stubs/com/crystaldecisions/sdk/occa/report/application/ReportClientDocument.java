// Stand-in for the report SDK (see README): a report file opened. For the stand-in a report file
// is a JSON text: its "summary", "savedWithData", "parameters", "tables" and "subreports", each
// subreport with its "name" and "tables". Every getter of a document that is not open, or was
// closed, throws a ReportSDKException.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.DataDefinition;
import com.crystaldecisions.sdk.occa.report.data.Fields;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.document.IReportOptions;
import com.crystaldecisions.sdk.occa.report.document.ISummaryInfo;
import com.crystaldecisions.sdk.occa.report.document.ReportDocument;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportClientDocument {

    private JSONObject report;
    private ReportDocument reportDocument;
    private final Fields<IParameterField> parameterFields = new Fields<>();
    private DatabaseController databaseController;
    private final Map<String, ISubreportClientDocument> subreports = new LinkedHashMap<>();
    private final Map<ReportExportFormat, Object> savedExportOptions = new EnumMap<>(ReportExportFormat.class);

    /** Reads the report file; the stand-in reads every file alike, whatever the open options. */
    public void open(String path, int openOptions) throws ReportSDKException {
        try {
            // This stub reads the file as UTF-8 JSON text and ignores openOptions, while the
            // report SDK reads saved report files and applies the open options it is given.
            JSONObject json = new JSONObject(Files.readString(Path.of(path)));
            reportDocument = new ReportDocument(new ISummaryInfo(json.getJSONObject("summary")), new IReportOptions(json.optBoolean("savedWithData")));
            JSONArray parameters = json.getJSONArray("parameters");
            for (int i = 0; i < parameters.length(); i++) {
                parameterFields.add(new ParameterField(parameters.getJSONObject(i)));
            }
            databaseController = new DatabaseController(json.getJSONArray("tables"));
            JSONArray subreportList = json.optJSONArray("subreports", new JSONArray());
            for (int i = 0; i < subreportList.length(); i++) {
                JSONObject subreport = subreportList.getJSONObject(i);
                subreports.put(subreport.getString("name"), new ISubreportClientDocument(new DatabaseController(subreport.getJSONArray("tables"))));
            }
            report = json;
        } catch (IOException | JSONException | ParseException ex) {
            throw new ReportSDKException("Cannot open report " + path + ": " + ex);
        }
    }

    private void checkOpen() throws ReportSDKException {
        if (report == null) {
            throw new ReportSDKException("No report is open");
        }
    }

    public ReportDocument getReportDocument() throws ReportSDKException {
        checkOpen();
        return reportDocument;
    }

    public DataDefController getDataDefController() throws ReportSDKException {
        checkOpen();
        return new DataDefController(parameterFields);
    }

    public DataDefinition getDataDefinition() throws ReportSDKException {
        checkOpen();
        return new DataDefinition(parameterFields);
    }

    public DatabaseController getDatabaseController() throws ReportSDKException {
        checkOpen();
        return databaseController;
    }

    public SubreportController getSubreportController() throws ReportSDKException {
        checkOpen();
        return new SubreportController(subreports);
    }

    public PrintOutputController getPrintOutputController() throws ReportSDKException {
        checkOpen();
        return new PrintOutputController(report, savedExportOptions);
    }

    public void setSavedExportOptions(ReportExportFormat format, Object options) {
        savedExportOptions.put(format, options);
    }

    public void close() {
        report = null;
    }
}
