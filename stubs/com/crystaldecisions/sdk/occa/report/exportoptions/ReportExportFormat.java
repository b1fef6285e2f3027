// Stand-in for the report SDK (see README): the formats a report exports to.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public enum ReportExportFormat {
    PDF, MSWord, MSExcel, RTF, text, characterSeparatedValues, tabSeparatedText, XML, crystalReports;

    /** The format of that name; any other name throws an IllegalArgumentException. */
    public static ReportExportFormat from_string(String name) {
        return valueOf(name);
    }
}
