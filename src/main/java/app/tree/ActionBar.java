/*
 * Asks the user for a new name for the item of the one selected node, then sets it, tells the tree
 * model the node changed and marks the window modified.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/** Renames the node selected in the tree organiser (also run by a double click on a leaf). */
class ActionBar extends AbstractAction {

    final TreeWindow owner;

    ActionBar(TreeWindow owner) {
        this.owner = owner;
        Messages.register(this);
        setEnabled(!TreeWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The enabled state is only set in the constructor, so read-only is checked again here.
        if (TreeWindow.isReadOnly(owner)) return;
        List selected = TreeWindow.getSelectedNodes(owner);
        if (selected.size() != 1) return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selected.get(0);
        AuditDetail item = TreeWindow.getItemOf(owner, node);
        if (item == null) return;
        String name = JOptionPane.showInputDialog(TreeWindow.getWindow(owner), TreeWindow.getTitle(owner), item.getName());
        // Cancel, a blank entry or the unchanged name ends here without marking the window
        // modified.
        if (name == null || name.trim().isEmpty() || name.trim().equals(item.getName())) return;
        item.setName(name.trim());
        TreeWindow.getTreeModel(owner).nodeChanged(node);
        TreeWindow.triggerModified(owner);
    }
}
