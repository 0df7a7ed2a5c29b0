package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Picking a column in the tree adds it to the panel's choice, or takes it out where it was in. */
class MultiItemSelectionListener implements TreeSelectionListener {

    private final MultiItemTreePanel panel;

    MultiItemSelectionListener(MultiItemTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (!e.isAddedPath()) return;
        Object picked = e.getPath().getLastPathComponent();
        Object value = picked instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) picked).getUserObject() : null;
        if (!(value instanceof Column)) return;
        if (!panel.getChosen().remove(value)) panel.getChosen().add((Column) value);
        panel.repaint();
    }
}
