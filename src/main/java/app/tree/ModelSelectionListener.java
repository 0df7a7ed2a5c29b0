package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Makes the page chosen in a model tree panel its selected page. */
class ModelSelectionListener implements TreeSelectionListener {
    private final ModelTreePanel panel;

    ModelSelectionListener(ModelTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) return;
        Object node = path.getLastPathComponent();
        if (!(node instanceof DefaultMutableTreeNode)) return;
        Object item = ((DefaultMutableTreeNode) node).getUserObject();
        if (item instanceof Page) {
            panel.setSelected((Page) item);
            ((javax.swing.JTree) e.getSource()).repaint();
        }
    }
}
