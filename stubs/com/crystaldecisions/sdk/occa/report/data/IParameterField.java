// Stand-in for the report SDK (see README): a parameter field of a report.
package com.crystaldecisions.sdk.occa.report.data;

public interface IParameterField {

    String getName();

    FieldValueType getType();

    boolean getAllowNullValue();

    boolean getIsOptionalPrompt();
}
