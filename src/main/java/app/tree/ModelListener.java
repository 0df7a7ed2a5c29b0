package app.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Carries moves made in the tree organiser's view (drag and drop) into its model: a node
 * inserted under a new parent is inserted there in the model too.
 */
class ModelListener implements TreeModelListener {

    private final Model collection;

    ModelListener(Model collection) {
        this.collection = collection;
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        Object[] children = e.getChildren();
        int[] indices = e.getChildIndices();
        if (children == null) return;
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) e.getTreePath().getLastPathComponent();
        AuditDetail parent = itemOf(parentNode);
        for (int i = 0; i < children.length; i++) {
            AuditDetail child = itemOf((DefaultMutableTreeNode) children[i]);
            if (child != null) {
                collection.insertNode(indices[i], parent, child);
            }
        }
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    }

    private static AuditDetail itemOf(DefaultMutableTreeNode node) {
        Object user = node.getUserObject();
        return user instanceof TreeNodeItem ? ((TreeNodeItem) user).getItem() : null;
    }
}
