// Stand-in for the report SDK (see README): what getDatabase() returns, the report's tables.
package com.crystaldecisions.sdk.occa.report.data;

public class Database {

    private final Tables tables;

    public Database(Tables tables) {
        this.tables = tables;
    }

    public Tables getTables() {
        return tables;
    }
}
