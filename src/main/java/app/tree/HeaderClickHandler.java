package app.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Log table: the Enter key shows the whole text of the selected line.
 */
class HeaderClickHandler extends KeyAdapter {
    private final JTable table;

    HeaderClickHandler(JTable table) {
        this.table = table;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_ENTER)
            return;
        JTable source = table != null ? table : (JTable) e.getSource();
        int row = source.getSelectedRow();
        if (row >= 0) {
            RowClickHandler.showRow(source, row);
            e.consume();
        }
    }
}
