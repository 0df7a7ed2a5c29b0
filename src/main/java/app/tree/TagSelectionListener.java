/*
 * Turns a tree selection into a toggle of the filter tree's selected entries. On a new lead path
 * it decides from the node's state, where anything other than Y means select. It then adds or
 * removes every Account and ItemName leaf under that node in the set returned by
 * FilterTree.selectedOf. Finally it clears the tree selection, so the same node can be clicked
 * again, and repaints before running the callback.
 */
package app.tree;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Clicking a node of a {@link FilterTree} toggles its entries: a fully selected node is cleared,
 * any other node gets all its entries selected. The optional callback runs after each change.
 */
class TagSelectionListener implements TreeSelectionListener {
    private final FilterTree tree;
    private final Runnable onChange;

    TagSelectionListener(FilterTree tree, Runnable onChange) {
        this.tree = tree;
        this.onChange = onChange;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        // The lead path is null when the selection is cleared, including by clearSelection below,
        // so that nested call does nothing.
        if (path == null)
            return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        boolean select = FilterTree.stateOfNode(tree, node) != CheckState.Y;
        Set<Object> selected = FilterTree.selectedOf(tree);
        // The enumeration includes the node itself, so clicking a leaf toggles just that leaf.
        Enumeration<?> nodes = node.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes.nextElement();
            if (!n.isLeaf())
                continue;
            Object entry = n.getUserObject();
            // Leaves holding any other kind of object are left untouched.
            if (!(entry instanceof Account) && !(entry instanceof ItemName))
                continue;
            if (select)
                selected.add(entry);
            else
                selected.remove(entry);
        }
        tree.clearSelection();
        tree.repaint();
        if (onChange != null)
            onChange.run();
    }
}
