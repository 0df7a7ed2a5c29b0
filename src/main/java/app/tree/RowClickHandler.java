/*
 * On a double click, shows the clicked row's last model column in a plain message dialog, inside a
 * read-only text area that wraps lines. The table given to the constructor is used; when it is
 * null the event's source is used, and it must then be a JTable.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Log table: a double click shows the whole text of the clicked line.
 */
class RowClickHandler extends MouseAdapter {
    private final JTable table;

    RowClickHandler(JTable table) {
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() < 2)
            return;
        JTable source = table != null ? table : (JTable) e.getSource();
        int row = source.rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 for a point below the last row, and such a click is ignored.
        if (row >= 0)
            showRow(source, row);
    }

    static void showRow(JTable table, int row) {
        // The view row is converted to a model row so that sorting or filtering does not pick the
        // wrong line; the last model column is read even when it is not shown.
        Object text = table.getModel().getValueAt(table.convertRowIndexToModel(row),
                table.getModel().getColumnCount() - 1);
        // String.valueOf shows a null value as "null".
        JTextArea area = new JTextArea(String.valueOf(text), 10, 60);
        area.setEditable(false);
        area.setLineWrap(true);
        JOptionPane.showMessageDialog(table, new JScrollPane(area), null, JOptionPane.PLAIN_MESSAGE);
    }
}
