// Stand-in for the report SDK (see README): the summary of a report, from the report file's
// "summary" object.
package com.crystaldecisions.sdk.occa.report.document;

import org.json.JSONObject;

public class ISummaryInfo {

    private final JSONObject json;

    public ISummaryInfo(JSONObject json) {
        this.json = json;
    }

    public String getAuthor() {
        return json.optString("author");
    }

    public String getComments() {
        return json.optString("comments");
    }

    public String getSubject() {
        return json.optString("subject");
    }

    public String getTitle() {
        return json.optString("title");
    }
}
