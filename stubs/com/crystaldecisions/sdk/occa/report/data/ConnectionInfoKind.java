// Stand-in for the report SDK (see README): the kind of a table's connection.
package com.crystaldecisions.sdk.occa.report.data;

public enum ConnectionInfoKind {
    SQL
}
