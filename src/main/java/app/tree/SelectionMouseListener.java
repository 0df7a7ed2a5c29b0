/*
 * Reads the tree node under a click. The planes, sources and phases headers toggle their whole
 * group through SelectionTree, other NodeKind values are ignored, and any other user object flips
 * in the selected set. The tree then repaints and the callback runs, but only when something was
 * toggled.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Clicks on a {@link SelectionTree}: a click on an element toggles its check box, a click on a group
 * toggles all elements of the group. The optional callback runs after each change.
 */
class SelectionMouseListener extends MouseAdapter {
    private final SelectionTree owner;
    private final Runnable onChange;

    SelectionMouseListener(SelectionTree owner, Runnable onChange) {
        this.owner = owner;
        this.onChange = onChange;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTree tree = SelectionTree.treeOf(owner);
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Clicks on empty space return without a repaint or callback.
        if (path == null)
            return;
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (value == NodeKind.PLANES) {
            SelectionTree.togglePlanesOf(owner);
        } else if (value == NodeKind.SOURCES) {
            SelectionTree.toggleSourcesOf(owner);
        } else if (value == NodeKind.PHASES) {
            SelectionTree.togglePhasesOf(owner);
        } else if (value instanceof NodeKind) {
            // Any other header kind does nothing, with no repaint or callback.
            return;
        } else {
            Set<Object> selected = SelectionTree.selectedOf(owner);
            // Removing first and adding only when absent flips membership, so a ticked element
            // becomes unticked.
            if (!selected.remove(value))
                selected.add(value);
        }
        tree.repaint();
        // onChange may be null, in which case only the repaint happens.
        if (onChange != null)
            onChange.run();
    }
}
