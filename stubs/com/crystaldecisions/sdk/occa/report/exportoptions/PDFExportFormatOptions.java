// Stand-in for the report SDK (see README): the options of a PDF export. The stand-in renders no
// real PDF, so no group tree either.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class PDFExportFormatOptions {

    private boolean createBookmarksFromGroupTree;

    public void setCreateBookmarksFromGroupTree(boolean createBookmarksFromGroupTree) {
        this.createBookmarksFromGroupTree = createBookmarksFromGroupTree;
    }
}
