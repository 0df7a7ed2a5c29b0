/*
 * Handles Ctrl+Z, Ctrl+Y and Delete in the tree-table editor. A handled key is consumed, the whole
 * table is reported changed and the dialog is marked modified. Any other key returns before those
 * steps and stays with other listeners.
 */
package app.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/** Keys of the tree-table editor's table: undo (Ctrl+Z), redo (Ctrl+Y), and Delete clears the selected cells. */
class RowSelectionListener extends KeyAdapter {

    final TreeTableDialog owner;

    RowSelectionListener(TreeTableDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        TreeTableModel model = TreeTableDialog.getTableModel(owner);
        JTable table = TreeTableDialog.getTable(owner);
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Z) {
            model.undo();
        } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Y) {
            model.redo();
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            // Selected rows and columns are crossed, e.g. rows {1, 2} with columns {0, 3} clear
            // four cells, and a cell that is not editable is skipped.
            for (int row : table.getSelectedRows()) {
                for (int column : table.getSelectedColumns()) {
                    if (model.isCellEditable(row, column)) model.setValueAt(null, row, column);
                }
            }
        } else {
            return;
        }
        e.consume();
        model.fireTableDataChanged();
        TreeTableDialog.setModified(owner, true);
    }
}
