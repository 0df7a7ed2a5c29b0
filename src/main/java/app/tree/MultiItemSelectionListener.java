package app.tree;

import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Picking a column in the tree adds it to the panel's choice, or takes it out where it was in. */
class MultiItemSelectionListener implements TreeSelectionListener {

    private final JComponent panel;
    private final Class<?> type;
    private final Supplier<? extends Set<?>> chosen;

    MultiItemSelectionListener(MultiItemTreePanel panel) {
        this(panel, Column.class, panel::getChosen);
    }

    MultiItemSelectionListener(JComponent panel, Class<?> type, Supplier<? extends Set<?>> chosen) {
        this.panel = panel;
        this.type = type;
        this.chosen = chosen;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        if (!e.isAddedPath()) return;
        Object picked = e.getPath().getLastPathComponent();
        Object value = picked instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) picked).getUserObject() : null;
        if (!type.isInstance(value)) return;
        Set<Object> set = (Set<Object>) chosen.get();
        if (!set.remove(value)) set.add(value);
        panel.repaint();
    }
}
