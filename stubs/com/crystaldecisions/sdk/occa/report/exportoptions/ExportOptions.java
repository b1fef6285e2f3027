// Stand-in for the report SDK (see README): the options of one export.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class ExportOptions {

    private ReportExportFormat exportFormatType;

    public void setExportFormatType(ReportExportFormat exportFormatType) {
        this.exportFormatType = exportFormatType;
    }
}
