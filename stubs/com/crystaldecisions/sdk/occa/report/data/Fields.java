// Stand-in for the report SDK (see README): the fields of a report, in order.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

public class Fields<T> extends ArrayList<T> {

    public T getField(int index) {
        return get(index);
    }
}
