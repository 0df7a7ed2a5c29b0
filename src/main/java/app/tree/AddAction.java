/*
 * Wraps the work in a Runnable chosen by the constructor, so one action class serves both windows,
 * and actionPerformed just runs it. The tree variant asks for a name and adds an item of the
 * selected node's kind to the window's collection. It then inserts a matching tree node at the end
 * of that node's children.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Adds: in the results window, the current tab's column to the result; in the tree
 * organiser, a new node (named by the user) under the selected node.
 */
class AddAction extends AbstractAction {

    private final Runnable task;

    AddAction(MainWindow3 window) {
        this(() -> MainWindow3.applySelectedTab(window));
    }

    AddAction(TreeWindow window) {
        this(() -> addNode(window));
        // Set once here; addNode checks read-only again, since this state is not updated after
        // construction.
        setEnabled(!TreeWindow.isReadOnly(window));
    }

    private AddAction(Runnable task) {
        this.task = task;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.run();
    }

    private static void addNode(TreeWindow window) {
        if (TreeWindow.isReadOnly(window)) return;
        String name = JOptionPane.showInputDialog(TreeWindow.getWindow(window), TreeWindow.getTitle(window));
        if (name == null || name.trim().isEmpty()) return;
        List selected = TreeWindow.getSelectedNodes(window);
        // With zero or several nodes selected, the new node goes under the root.
        DefaultMutableTreeNode parentNode = selected.size() == 1 ? (DefaultMutableTreeNode) selected.get(0)
                : (DefaultMutableTreeNode) TreeWindow.getTreeModel(window).getRoot();
        AuditDetail parent = TreeWindow.getItemOf(window, parentNode);
        Model collection = TreeWindow.getCollection(window);
        AuditDetail item = collection.addNode(name.trim(), parent == null ? null : parent.getKind());
        // A null result from the collection stops before the tree is touched.
        if (item == null) return;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TreeNodeItem(item));
        TreeWindow.getTreeModel(window).insertNodeInto(node, parentNode, parentNode.getChildCount());
        TreeWindow.getTree(window).scrollPathToVisible(new TreePath(node.getPath()));
        TreeWindow.triggerModified(window);
    }
}
