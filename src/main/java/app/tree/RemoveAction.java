/*
 * Wraps one of two removal tasks in a single action, chosen by which window the constructor gets.
 * The results-window task removes the current panel's ticked entries from the window's model and
 * reloads the panel. The tree-organiser task removes each selected node from the underlying
 * collection and from the tree model, then marks the window modified.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Removes: in the results window, the ticked entries from the list; in the tree organiser,
 * the selected nodes with everything under them.
 */
class RemoveAction extends AbstractAction {

    private final Runnable task;

    RemoveAction(MainWindow3 window) {
        this(() -> {
            ResultTablePanel panel = MainWindow3.currentPanelOf(window);
            // With no current panel there is nothing to remove.
            if (panel == null) return;
            MainWindow3.getModel(window).remove(panel.getSelected(true));
            panel.reload();
        });
    }

    RemoveAction(TreeWindow window) {
        this(() -> removeNodes(window));
        // Read-only windows start disabled, and removeNodes also checks, so a run on a read-only
        // window does nothing even if the action is invoked.
        setEnabled(!TreeWindow.isReadOnly(window));
    }

    private RemoveAction(Runnable task) {
        this.task = task;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.run();
    }

    private static void removeNodes(TreeWindow window) {
        if (TreeWindow.isReadOnly(window)) return;
        List selected = TreeWindow.getSelectedNodes(window);
        for (Object o : selected) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
            AuditDetail item = TreeWindow.getItemOf(window, node);
            // Nodes without an item are skipped, and so is the root, which has no parent;
            // removeNodeFromParent rejects a node with no parent.
            if (item == null || node.getParent() == null) continue;
            TreeWindow.getCollection(window).removeNode(item);
            TreeWindow.getTreeModel(window).removeNodeFromParent(node);
        }
        // Fires for any non-empty selection, even when every node was skipped.
        if (!selected.isEmpty()) TreeWindow.triggerModified(window);
    }
}
