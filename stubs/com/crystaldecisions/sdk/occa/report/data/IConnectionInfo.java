// Stand-in for the report SDK (see README): a table's connection, backed by its object in the
// report file. A connection with no attributes is none. The password is kept in memory only and
// never written to a file.
package com.crystaldecisions.sdk.occa.report.data;

import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;

import org.json.JSONObject;

public class IConnectionInfo {

    final JSONObject json;
    private String password;

    public IConnectionInfo(JSONObject json) {
        this.json = json;
    }

    public PropertyBag getAttributes() {
        PropertyBag attributes = new PropertyBag();
        attributes.putAll(json.optJSONObject("attributes", new JSONObject()).toMap());
        return attributes;
    }

    public void setAttributes(PropertyBag attributes) {
        json.put("attributes", attributes);
    }

    public String getUserName() {
        return json.optString("userName");
    }

    public void setUserName(String userName) {
        json.put("userName", userName);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKind(ConnectionInfoKind kind) {
        json.put("kind", kind);
    }
}
