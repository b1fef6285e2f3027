// Stand-in for the report SDK (see README): the tables of one report, each backed by its part of
// the report file.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

import org.json.JSONArray;

public class Tables extends ArrayList<ITable> {

    public Tables(JSONArray tables) {
        for (int i = 0; i < tables.length(); i++) {
            add(new ITable(tables.getJSONObject(i)));
        }
    }

    public ITable getTable(int index) {
        return get(index);
    }
}
