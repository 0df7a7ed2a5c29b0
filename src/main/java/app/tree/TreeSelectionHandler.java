/*
 * Listener on the options tree that turns choosing a node into pressing the button the node
 * carries. It then drops the selection, so the same node can be chosen again.
 */
package app.tree;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Choosing a node of the options tree presses its button: a radio button is selected, a
 * check box switches. A locked button stays as it is.
 */
class TreeSelectionHandler implements TreeSelectionListener {

    final OptionsTreePanel panel;

    TreeSelectionHandler(OptionsTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        // Clearing the selection, including the clearSelection below, fires an event with a null
        // lead path, so this return stops the handler from running a second time.
        if (path == null) return;
        Object user = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        JTree tree = OptionsTreePanel.getTree(panel);
        if (user instanceof AbstractButton && ((AbstractButton) user).isEnabled()) {
            AbstractButton button = (AbstractButton) user;
            // A radio button is always set selected, while any other enabled button flips; for
            // example, a selected check box becomes unselected.
            button.setSelected(button instanceof JRadioButton || !button.isSelected());
        }
        tree.clearSelection();
        tree.repaint();
    }
}
