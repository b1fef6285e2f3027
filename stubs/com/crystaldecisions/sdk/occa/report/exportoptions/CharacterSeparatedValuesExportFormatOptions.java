// Stand-in for the report SDK (see README): the options of a characterSeparatedValues export.
// Each cell is wrapped in the delimiter, and cells are cut by the separator. The stand-in's
// rendering has no sections, so the section options are kept and not read.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class CharacterSeparatedValuesExportFormatOptions implements ICharacterSeparatedValuesExportFormatOptions {

    private String separator = ",";
    private String delimiter = "\"";
    private ExportSectionsOption groupSectionsOption;
    private ExportSectionsOption reportSectionsOption;

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setGroupSectionsOption(ExportSectionsOption groupSectionsOption) {
        this.groupSectionsOption = groupSectionsOption;
    }

    public void setReportSectionsOption(ExportSectionsOption reportSectionsOption) {
        this.reportSectionsOption = reportSectionsOption;
    }
}
