// Stand-in for the report SDK (see README): a single value of a parameter field, displayed as
// its type displays it.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.Locale;

public class ParameterFieldValue implements IParameterFieldDiscreteValue {

    private final FieldValueType type;
    private final Object value;
    private final String description;

    public ParameterFieldValue(FieldValueType type, Object value, String description) {
        this.type = type;
        this.value = value;
        this.description = description;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String displayText(Locale locale) {
        return type.display(value, locale);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
