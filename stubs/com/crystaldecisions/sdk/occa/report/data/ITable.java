// Stand-in for the report SDK (see README): one table of a report, read from and written to its
// object in the report file. Its qualified name is its name until one is set.
package com.crystaldecisions.sdk.occa.report.data;

import org.json.JSONObject;

public class ITable {

    final JSONObject json;

    public ITable(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.getString("name");
    }

    public void setName(String name) {
        json.put("name", name);
    }

    public String getAlias() {
        return json.optString("alias", getName());
    }

    public void setAlias(String alias) {
        json.put("alias", alias);
    }

    public String getQualifiedName() {
        return json.optString("qualifiedName", getName());
    }

    public void setQualifiedName(String qualifiedName) {
        json.put("qualifiedName", qualifiedName);
    }

    public IConnectionInfo getConnectionInfo() {
        return new IConnectionInfo(json.optJSONObject("connection", new JSONObject()));
    }

    public void setConnectionInfo(IConnectionInfo connectionInfo) {
        json.put("connection", connectionInfo.json);
    }
}
