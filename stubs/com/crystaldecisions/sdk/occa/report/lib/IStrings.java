// Stand-in for the report SDK (see README): a list of names, such as the subreports'.
package com.crystaldecisions.sdk.occa.report.lib;

import java.util.ArrayList;
import java.util.Collection;

public class IStrings extends ArrayList<String> {

    public IStrings(Collection<String> strings) {
        super(strings);
    }

    public String getString(int index) {
        return get(index);
    }
}
