/*
 * Right-click listener for a JTree that moves the selection to the row under the pointer before a
 * popup acts on it.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Makes a right click on a tree select the row under the mouse (unless it is selected already), so that the
 * popup menu that follows acts on it.
 */
public class TreeMouseListener extends MouseAdapter {

    private final JTree tree;

    public TreeMouseListener(JTree tree) {
        this.tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isRightMouseButton(e))
            return;
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A click outside any row gives a null path and changes nothing. Keeping an already
        // selected path leaves a multiple selection as it is.
        if (path != null && !tree.isPathSelected(path))
            tree.setSelectionPath(path);
    }
}
