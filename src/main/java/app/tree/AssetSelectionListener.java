/*
 * Turns picks in the tree into toggles of the panel's shared selection set, which
 * AssetTreeRenderer reads when it ticks its boxes.
 */
package app.tree;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Picking an item in the asset tree puts it into the panel's selection or takes it out; the tree's own
 * selection is then cleared so that the next pick of the same item counts again.
 */
class AssetSelectionListener implements TreeSelectionListener {

    private final AssetTreePanel panel;

    AssetSelectionListener(AssetTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        // Clearing the selection fires this listener again with no lead path; returning here keeps
        // that second event from toggling anything.
        if (path == null)
            return;
        Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(data instanceof NamedItem))
            return;
        Set<NamedItem> selection = panel.getSelection();
        // remove returns false when the item was absent, so one call unticks a present item and
        // otherwise adds it.
        if (!selection.remove(data))
            selection.add((NamedItem) data);
        JTree tree = (JTree) e.getSource();
        tree.repaint();
        // clearSelection is deferred so that it does not run while the tree is still dispatching
        // this event.
        SwingUtilities.invokeLater(tree::clearSelection);
    }
}
