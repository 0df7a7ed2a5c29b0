/*
 * Static helpers that register a mouse or key listener on a table. Each call adds another
 * listener, so binding the same one twice makes it run twice.
 */
package app.tree;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * Attaches mouse and key handlers to a table.
 */
final class TableBindings {

    static void bindMouse(JTable table, MouseListener listener) {
        table.addMouseListener(listener);
    }

    static void bindKeys(JTable table, KeyListener listener) {
        table.addKeyListener(listener);
    }
}
