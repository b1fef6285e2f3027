// Stand-in for the report SDK (see README): the attributes of a connection.
package com.crystaldecisions.sdk.occa.report.lib;

import java.util.LinkedHashMap;

public class PropertyBag extends LinkedHashMap<String, Object> {
}
