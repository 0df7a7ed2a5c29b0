/*
 * Mouse listener that, on a press, changes the state of the toggle button belonging to the tree
 * entry under the pointer, then repaints the tree so the new state shows.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Clicking a choice entry of a tree ticks its check box or picks its radio button.
 */
class ChoiceClickListener extends MouseAdapter {
    final JTree tree;

    ChoiceClickListener(JTree tree) {
        this.tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) return;
        JToggleButton button = buttonOf(path.getLastPathComponent());
        // Presses outside any row, on entries without a ButtonNode, or on disabled buttons do
        // nothing.
        if (button == null || !button.isEnabled()) return;
        // A click flips a check box; radio buttons and other toggles are only ever selected by a
        // click, never cleared.
        button.setSelected(button instanceof JCheckBox ? !button.isSelected() : true);
        tree.repaint();
    }

    static JToggleButton buttonOf(Object node) {
        // Accepts either a ButtonNode itself or one wrapped in a DefaultMutableTreeNode.
        Object value = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        if (value instanceof ButtonNode) return ((ButtonNode<?>) value).button;
        return null;
    }
}
