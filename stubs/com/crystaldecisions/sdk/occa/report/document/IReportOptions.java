// Stand-in for the report SDK (see README): the options of a report.
package com.crystaldecisions.sdk.occa.report.document;

public class IReportOptions {

    private final boolean enableSaveDataWithReport;

    public IReportOptions(boolean enableSaveDataWithReport) {
        this.enableSaveDataWithReport = enableSaveDataWithReport;
    }

    public boolean getEnableSaveDataWithReport() {
        return enableSaveDataWithReport;
    }
}
