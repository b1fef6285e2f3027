// Stand-in for the report SDK (see README): the SDK's checked exception.
package com.crystaldecisions.sdk.occa.report.lib;

public class ReportSDKException extends Exception {

    public ReportSDKException(String message) {
        super(message);
    }
}
