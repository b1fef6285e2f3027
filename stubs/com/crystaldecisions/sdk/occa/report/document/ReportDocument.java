// Stand-in for the report SDK (see README): what getReportDocument() returns.
package com.crystaldecisions.sdk.occa.report.document;

public class ReportDocument {

    private final ISummaryInfo summaryInfo;
    private final IReportOptions reportOptions;

    public ReportDocument(ISummaryInfo summaryInfo, IReportOptions reportOptions) {
        this.summaryInfo = summaryInfo;
        this.reportOptions = reportOptions;
    }

    public ISummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    public IReportOptions getReportOptions() {
        return reportOptions;
    }
}
