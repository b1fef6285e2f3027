// Stand-in for the report SDK (see README): what getDataDefinition() returns.
package com.crystaldecisions.sdk.occa.report.data;

public class DataDefinition {

    private final Fields<IParameterField> parameterFields;

    public DataDefinition(Fields<IParameterField> parameterFields) {
        this.parameterFields = parameterFields;
    }

    public Fields<IParameterField> getParameterFields() {
        return parameterFields;
    }
}
