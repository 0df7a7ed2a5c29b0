/*
 * The select flag, fixed at construction, decides whether this item ticks or clears every row.
 */
package app.tree;

import javax.swing.JMenuItem;

/** Context menu entry of the result table: ticks all rows, or none. */
class SelectAllItem extends JMenuItem {

    final ResultTablePanel panel;

    SelectAllItem(ResultTablePanel panel, boolean select) {
        this.panel = panel;
        addActionListener(e -> {
            EntryTableModel model = ResultTablePanel.getTableModel(panel);
            for (int row = 0; row < model.getRowCount(); row++) {
                model.setRowSelected(row, select);
            }
            // One full data-changed event after the loop makes the table redraw every row.
            model.fireTableDataChanged();
        });
    }
}
