package app.tree;

import java.awt.event.MouseListener;

import javax.swing.JTable;

/** Hooks a listener to a table's header. */
final class TableHelper {

    private TableHelper() {
    }

    static void install(JTable table, MouseListener headerListener) {
        table.getTableHeader().addMouseListener(headerListener);
    }
}
