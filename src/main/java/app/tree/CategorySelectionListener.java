/*
 * Passes a Swing tree's selection on to a CategoryTreePanel: on each change it unwraps the picked
 * node and hands the result to the panel.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Takes the node picked in a category tree as the panel's selection. */
class CategorySelectionListener implements TreeSelectionListener {

    private final CategoryTreePanel panel;

    CategorySelectionListener(CategoryTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // A null path (selection cleared), a node that is not a DefaultMutableTreeNode, or a user
        // object that is not an AuditDetail all end in null, which clears the panel's selection.
        Object picked = e.getPath() == null ? null : e.getPath().getLastPathComponent();
        Object value = picked instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) picked).getUserObject() : null;
        panel.setSelected(value instanceof AuditDetail ? (AuditDetail) value : null);
    }
}
