package app.tree;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/** Gives a table's columns their preferred widths. */
final class TableStyler {

    private TableStyler() {
    }

    static void apply(JTable table, int[] widths) {
        if (widths == null) return;
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount() && i < widths.length; i++) {
            if (widths[i] > 0) columns.getColumn(i).setPreferredWidth(widths[i]);
        }
    }
}
