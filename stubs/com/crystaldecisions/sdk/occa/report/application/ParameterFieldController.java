// Stand-in for the report SDK (see README): sets the current values of a report's parameters.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.Fields;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

public class ParameterFieldController {

    private final Fields<IParameterField> parameterFields;

    ParameterFieldController(Fields<IParameterField> parameterFields) {
        this.parameterFields = parameterFields;
    }

    /** Sets the field of that name; the stand-in's subreports have no parameters, so reportName is "", the main report. */
    public void setCurrentValue(String reportName, String fieldName, Object value) throws ReportSDKException {
        for (IParameterField field : parameterFields) {
            if (field.getName().equals(fieldName)) {
                ((ParameterField) field).setCurrentValue(value);
                return;
            }
        }
        throw new ReportSDKException("No parameter field " + fieldName);
    }
}
