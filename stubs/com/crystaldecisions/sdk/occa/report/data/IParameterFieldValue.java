// Stand-in for the report SDK (see README): a value of a parameter field, with its description.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.Locale;

public interface IParameterFieldValue {

    String displayText(Locale locale);

    String getDescription();
}
