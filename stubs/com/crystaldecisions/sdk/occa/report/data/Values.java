// Stand-in for the report SDK (see README): the default values of a parameter field.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

public class Values extends ArrayList<IParameterFieldValue> {
}
