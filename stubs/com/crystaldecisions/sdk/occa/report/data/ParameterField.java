// Stand-in for the report SDK (see README): a parameter field, backed by its object in the report
// file, where its current value is written as "value". Its type, bounds and default values are
// read when the report opens.
package com.crystaldecisions.sdk.occa.report.data;

import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParameterField implements IParameterField {

    private final JSONObject json;
    private final FieldValueType type;
    private final ParameterFieldValue minimumValue;
    private final ParameterFieldValue maximumValue;
    private final Values defaultValues = new Values();

    public ParameterField(JSONObject json) throws ReportSDKException, ParseException {
        this.json = json;
        type = new FieldValueType(json.getString("type"));
        minimumValue = value(json.opt("minimumValue"), null);
        maximumValue = value(json.opt("maximumValue"), null);
        JSONArray defaults = json.optJSONArray("defaultValues", new JSONArray());
        for (int i = 0; i < defaults.length(); i++) {
            JSONObject value = defaults.getJSONObject(i);
            defaultValues.add(value(value.get("value"), value.optString("description")));
        }
    }

    private ParameterFieldValue value(Object fileValue, String description) throws ParseException {
        return fileValue == null ? null : new ParameterFieldValue(type, type.read(fileValue), description);
    }

    @Override
    public String getName() {
        return json.getString("name");
    }

    public String getDescription() {
        return json.optString("description");
    }

    @Override
    public FieldValueType getType() {
        return type;
    }

    public int getLength() {
        return json.optInt("length");
    }

    public boolean getAllowMultiValue() {
        return json.optBoolean("allowMultiValue");
    }

    @Override
    public boolean getIsOptionalPrompt() {
        return json.optBoolean("isOptionalPrompt");
    }

    @Override
    public boolean getAllowNullValue() {
        return json.optBoolean("allowNullValue");
    }

    public String getEditMask() {
        return json.optString("editMask");
    }

    public IParameterFieldDiscreteValue getMaximumValue() {
        return maximumValue;
    }

    public IParameterFieldDiscreteValue getMinimumValue() {
        return minimumValue;
    }

    public Values getDefaultValues() {
        return defaultValues;
    }

    /** Sets the current value; null leaves the field with none. */
    public void setCurrentValue(Object value) {
        json.put("value", type.write(value));
    }
}
