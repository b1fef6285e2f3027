// Stand-in for the report SDK (see README): the tables of one report, the main one or a
// subreport. getDatabase() hands out copies; only setTableLocation and removeConnection change
// the report's own tables.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.Database;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.ITable;
import com.crystaldecisions.sdk.occa.report.data.Tables;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseController {

    private final JSONArray tables;

    DatabaseController(JSONArray tables) {
        this.tables = tables;
    }

    public Database getDatabase() {
        return new Database(new Tables(new JSONArray(tables.toString())));
    }

    /** Every table of this report loses its connection; null, the only argument passed, names them all. */
    public void removeConnection(IConnectionInfo connectionInfo) {
        for (ITable table : new Tables(tables)) {
            table.setConnectionInfo(new IConnectionInfo(new JSONObject()));
        }
    }

    /** The table of this report with oldTable's alias takes newTable's qualified name and connection. */
    public void setTableLocation(ITable oldTable, ITable newTable) throws ReportSDKException {
        for (ITable table : new Tables(tables)) {
            if (table.getAlias().equals(oldTable.getAlias())) {
                table.setQualifiedName(newTable.getQualifiedName());
                table.setConnectionInfo(newTable.getConnectionInfo());
                return;
            }
        }
        throw new ReportSDKException("No table " + oldTable.getAlias() + " in this report");
    }
}
