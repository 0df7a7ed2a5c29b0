/*
 * Turns tree selection into toggling. Each newly selected leaf's user object flips into or out of
 * the CategoryTree's selection set. The path is then deselected at once, so the same leaf can be
 * clicked again.
 */
package app.tree;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Selecting a leaf of a {@link CategoryTree} adds its entry to the selection or takes it out.
 */
class SelectionHandler implements TreeSelectionListener {
    final JTree tree;

    SelectionHandler(JTree tree, Object ignored) {
        this.tree = tree;
    }

    /** The entries ticked now. */
    @SuppressWarnings("rawtypes")
    Set chosen() {
        // valueChanged edits the returned set in place, so changes take effect only when this is
        // the tree's own set; the tree must be a CategoryTree or the cast throws.
        return CategoryTree.selectionOf((CategoryTree) tree);
    }

    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        JTree source = (JTree) e.getSource();
        TreePath[] paths = e.getPaths();
        for (int i = 0; i < paths.length; i++) {
            // Only added paths count; removals, including the ones this handler makes below, are
            // skipped.
            if (!e.isAddedPath(i)) continue;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            // The root and inner nodes are not toggled, but they are still deselected.
            if (node.isLeaf() && !node.isRoot()) {
                Object entry = node.getUserObject();
                // remove returns false when the entry was absent, and only then is it added, so
                // each click flips membership exactly once.
                if (!chosen().remove(entry)) chosen().add(entry);
            }
            // Deselecting fires another event carrying only a removed path, which the check above
            // ignores.
            source.removeSelectionPath(paths[i]);
        }
        source.repaint();
    }
}
