/*
 * Runs a subclass's edit of the owning panel's item list on the currently selected rows, then
 * reloads the table and selects the row the edit returned. The static helpers move and remove rows
 * by index and ignore out-of-range positions, so subclasses can pass selections straight through.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Base of the item table's toolbar actions: each edits the panel's item list around the
 * selected rows, then the table shows the list again.
 */
abstract class ItemListAction extends AbstractAction {

    final ItemTablePanel panel;

    ItemListAction(ItemTablePanel panel) {
        this.panel = panel;
        // The enabled state is read once here from the panel.
        Messages.register(this);
        setEnabled(panel.isSelectionEnabled());
    }

    /** Changes the rows; returns the row to select afterwards, or -1. */
    abstract int apply(List<ItemChild> items, int[] selected);

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ends any cell edit before the list is changed under the table.
        panel.stopEditing();
        JTable table = panel.getTable();
        List<ItemChild> items = panel.getOwnerModel().getItems();
        int select = apply(items, table.getSelectedRows());
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        // An index outside the reloaded table, or -1, leaves no row selected.
        if (select >= 0 && select < table.getRowCount()) {
            table.setRowSelectionInterval(select, select);
        }
    }

    static void moveBy(List<ItemChild> items, int row, int delta) {
        int target = row + delta;
        // Any move that would leave the list does nothing: row 0 with delta -1 gives target -1 and
        // no swap.
        if (row < 0 || row >= items.size() || target < 0 || target >= items.size()) return;
        Collections.swap(items, row, target);
    }

    static List<ItemChild> removeRows(List<ItemChild> items, int[] rows) {
        List<ItemChild> removed = new ArrayList<>();
        // Removes from the last index backwards so earlier removals do not shift later ones; this
        // needs rows in ascending order, as JTable.getSelectedRows gives them.
        for (int i = rows.length - 1; i >= 0; i--) {
            // Inserting at the front keeps the removed items in their list order: rows {1, 3} of
            // five return items 1 then 3.
            if (rows[i] >= 0 && rows[i] < items.size()) removed.add(0, items.remove(rows[i]));
        }
        return removed;
    }
}
