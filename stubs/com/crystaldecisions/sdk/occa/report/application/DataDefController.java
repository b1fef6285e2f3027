// Stand-in for the report SDK (see README): what getDataDefController() returns.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.DataDefinition;
import com.crystaldecisions.sdk.occa.report.data.Fields;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;

public class DataDefController {

    private final Fields<IParameterField> parameterFields;

    DataDefController(Fields<IParameterField> parameterFields) {
        this.parameterFields = parameterFields;
    }

    public DataDefinition getDataDefinition() {
        return new DataDefinition(parameterFields);
    }

    public ParameterFieldController getParameterFieldController() {
        return new ParameterFieldController(parameterFields);
    }
}
