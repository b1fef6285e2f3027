// Stand-in for the report SDK (see README): what a parameter field's getType() returns. It shows
// as "xsd:" and its name, and reads, writes and displays the values of that type. In the report
// file a date is yyyy-MM-dd, a dateTime yyyy-MM-ddTHH:mm:ss and a time HH:mm:ss.
package com.crystaldecisions.sdk.occa.report.data;

import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class FieldValueType {

    private static final List<String> NAMES = List.of("string", "number", "currency", "boolean", "date", "dateTime", "time");

    private final String name;

    FieldValueType(String name) throws ReportSDKException {
        if (!NAMES.contains(name)) {
            throw new ReportSDKException("Unknown parameter type " + name);
        }
        this.name = name;
    }

    private DateFormat fileFormat() {
        switch (name) {
            case "date":
                return new SimpleDateFormat("yyyy-MM-dd");
            case "dateTime":
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            case "time":
                return new SimpleDateFormat("HH:mm:ss");
            default:
                return null;
        }
    }

    /** A value as the report file holds it, read into a Date for the date and time types. */
    Object read(Object value) throws ParseException {
        if (value == null || JSONObject.NULL.equals(value)) {
            return null;
        }
        DateFormat format = fileFormat();
        return format == null ? value : format.parse(value.toString());
    }

    /** A value as the report file holds it. */
    Object write(Object value) {
        return value instanceof Date ? fileFormat().format(value) : value;
    }

    String display(Object value, Locale locale) {
        if (value instanceof Date) {
            DateFormat format = name.equals("date") ? DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
                    : name.equals("time") ? DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)
                    : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
            return format.format(value);
        }
        return value instanceof Number ? NumberFormat.getInstance(locale).format(value) : String.valueOf(value);
    }

    @Override
    public String toString() {
        return "xsd:" + name;
    }
}
