/*
 * Ticks or unticks the clicked row in the SelectableTableModel when the click lands on model
 * column 0, wherever that column now sits in the view. Clicks outside any cell, or on other
 * columns, do nothing.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click in the grouped result table's first column ticks or unticks that row. */
class RowSelectionHandler extends MouseAdapter {

    final GroupedResultTablePanel panel;

    RowSelectionHandler(GroupedResultTablePanel panel, Object unused) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        javax.swing.JTable table = GroupedResultTablePanel.getGroupedTable(panel);
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 0) return;
        SelectableTableModel model = GroupedResultTablePanel.getSelectableModel(panel);
        // toggleRow gets the model row; fireTableRowsUpdated then reports the clicked row as
        // changed.
        model.toggleRow(table.convertRowIndexToModel(row));
        model.fireTableRowsUpdated(row, row);
    }
}
