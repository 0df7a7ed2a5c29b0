/*
 * Turns a session's registry into a Swing tree with three layers: a root holding the registry, one
 * child per group, and under each group that group's nodes built recursively. buildTree walks the
 * groups and hands each node, with the session's ledger, to buildNode. buildNode adds one leaf per
 * account that the ledger has a cell for, and then adds the node's own children.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** Builds the browser window's item tree: groups, their nodes (with children) and the nodes' cells. */
final class TreeFactory {

    static DefaultMutableTreeNode buildTree(Session session) {
        Cache registry = session.getTaskQueue();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry);
        LedgerManager ledger = session.getViewHandler();
        // Groups become children of the root in the order getGroups returns them.
        for (Folder group : registry.getGroups()) {
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            for (TreeNode3 node : group.getNodes()) {
                groupNode.add(buildNode(node, ledger));
            }
            root.add(groupNode);
        }
        return root;
    }

    private static DefaultMutableTreeNode buildNode(TreeNode3 node, LedgerManager ledger) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        // Without a ledger a node gets no cell leaves, only its child nodes.
        if (ledger != null) {
            for (Account account : Catalog.getAccounts()) {
                Key cell = ledger.find(node, account);
                if (cell != null) {
                    // The false marks the cell node as a leaf that cannot take children.
                    treeNode.add(new DefaultMutableTreeNode(new ItemHolder(cell), false));
                }
            }
        }
        for (TreeNode3 child : node.getChildren()) {
            treeNode.add(buildNode(child, ledger));
        }
        return treeNode;
    }
}
