// Stand-in for the report SDK (see README): the options of a characterSeparatedValues export.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface ICharacterSeparatedValuesExportFormatOptions {

    /** How the sections of a report are exported. */
    enum ExportSectionsOption {
        exportIsolated
    }
}
