/*
 * Adds the given key listener to a table, and repeated calls stack listeners.
 */
package app.tree;

import java.awt.event.KeyListener;

import javax.swing.JTable;

/** Hooks the editing keys to a table. */
final class TableUtils {

    static void install(JTable table, KeyListener keys) {
        table.addKeyListener(keys);
    }
}
