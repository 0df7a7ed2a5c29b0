/*
 * Counts, for one labelled row of a TableReport, how many hits fall in each of the report's
 * columns, with one counter per column in the report's column order.
 */
package app.tree;

import java.util.List;

/**
 * One row of the coverage summary ({@link TableReport}): a label, the number of counted nodes each column
 * covers and the number of nodes counted.
 */
class ReportRow {

    private final String label;
    private final List columns;
    final int[] counts;
    int unmatched;

    ReportRow(TableReport report, String label) {
        this.label = label;
        this.columns = TableReport.columnsOf(report);
        this.counts = new int[columns.size()];
    }

    void addHit(Ability column) {
        // A column missing from the report's list is ignored; a column listed twice is counted
        // only at its first position, the one indexOf finds.
        int index = columns.indexOf(column);
        if (index >= 0) {
            counts[index]++;
        }
    }

    String getLabel() {
        return label;
    }

    /** @return the label as the HTML summary shows it */
    String getDisplayText() {
        return label == null ? "" : HtmlWriter.escapeText(label);
    }
}
