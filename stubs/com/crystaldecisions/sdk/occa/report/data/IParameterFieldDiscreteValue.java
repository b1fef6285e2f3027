// Stand-in for the report SDK (see README): a single value of a parameter field.
package com.crystaldecisions.sdk.occa.report.data;

public interface IParameterFieldDiscreteValue extends IParameterFieldValue {

    Object getValue();
}
