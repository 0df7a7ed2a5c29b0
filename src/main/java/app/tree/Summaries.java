/*
 * Produces the severity legend. describe delegates the cell text to SeverityFormat. write builds
 * one row, with an optional bold "lower - upper" cell first and then one cell per coloured
 * severity drawn in that colour, and hands it to the writer as a single writeRow call.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The legend of a table of severities: each severity in its colour, with what it means. */
public class Summaries {

    /** What a severity says of an item, for a cell of the table. */
    public static String describe(Severity severity) {
        return SeverityFormat.format(severity);
    }

    /** Writes the legend row: one cell a severity that a comparison can give, for the range compared. */
    public static void write(ListWriter2 writer, RangeSpec range) {
        List<TreeNode6> row = new ArrayList<>();
        if (range != null) {
            row.add(new TreeNode6(TextStyle2.BOLD, range.getLower() + " - " + range.getUpper()));
        }
        for (Severity severity : Severity.values()) {
            // Severities with no colour get no legend cell, the same ones StyleWriter leaves out
            // of the palette.
            if (severity.color == null) continue;
            Operator style = new Operator(Operator.PLAIN);
            style.setColor(severity.color);
            row.add(new TreeNode6(style, describe(severity)));
        }
        writer.writeRow(row);
    }
}
