/*
 * Looks up the columns for the context's column keys and writes one row of their titles in bold
 * through a ListWriter2; a null or empty column list writes nothing.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Writes a row of the titles of the columns that the tag's selection names. */
public class ColumnWriter {

    public static void write(ReportContext context) {
        List<Column> columns = context.getColumns(context.getColumnKeys());
        if (columns == null || columns.isEmpty()) return;
        List<TreeNode6> row = new ArrayList<>();
        for (Column column : columns) {
            row.add(new TreeNode6(TextStyle2.BOLD, column.getTitle()));
        }
        new ListWriter2(context).writeRow(row);
    }
}
