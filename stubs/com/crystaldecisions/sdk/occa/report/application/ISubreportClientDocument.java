// Stand-in for the report SDK (see README): a subreport, which has its own tables.
package com.crystaldecisions.sdk.occa.report.application;

public class ISubreportClientDocument {

    private final DatabaseController databaseController;

    ISubreportClientDocument(DatabaseController databaseController) {
        this.databaseController = databaseController;
    }

    public DatabaseController getDatabaseController() {
        return databaseController;
    }
}
