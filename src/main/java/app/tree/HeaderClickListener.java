/*
 * Handles presses on a table header: a press on the first column clears the panel's selection and
 * refreshes the table, and when the sorter is in mode 1 and has a listener, that listener gets the
 * model item for the clicked column.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {
    final Sorter sorter;
    final TablePanel panel;

    HeaderClickListener(TablePanel panel, Sorter sorter) {
        this.panel = panel;
        this.sorter = sorter;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int col = TablePanel.getTable(panel).getColumnIndexAtX(event.getX());
        if (col == 0) {
            TablePanel.getSelection(panel).clear();
            TablePanel.getModel(panel).fireTableDataChanged();
        }

        if (sorter.getMode() == 1 && sorter.getListener() != null) {
            sorter.getListener().onColumnClicked(TablePanel.getModel(panel).getItem(col));
        }
    }
}
