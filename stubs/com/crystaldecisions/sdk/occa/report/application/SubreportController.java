// Stand-in for the report SDK (see README): the subreports of a report, by name.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.lib.IStrings;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.util.Map;

public class SubreportController {

    private final Map<String, ISubreportClientDocument> subreports;

    SubreportController(Map<String, ISubreportClientDocument> subreports) {
        this.subreports = subreports;
    }

    public IStrings getSubreportNames() {
        return new IStrings(subreports.keySet());
    }

    public ISubreportClientDocument getSubreport(String name) throws ReportSDKException {
        if (!subreports.containsKey(name)) {
            throw new ReportSDKException("No subreport " + name);
        }
        return subreports.get(name);
    }
}
