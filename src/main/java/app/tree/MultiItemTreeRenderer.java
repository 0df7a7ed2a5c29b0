package app.tree;

import java.awt.Component;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the columns of a multiple choice, each with a box that is ticked where it is chosen. */
class MultiItemTreeRenderer extends DefaultTreeCellRenderer {

    private static final String CHOSEN = "\u2611 ";
    private static final String OPEN = "\u2610 ";
    private final Class<?> type;
    private final Supplier<? extends Set<?>> chosen;

    MultiItemTreeRenderer(MultiItemTreePanel panel) {
        this(Column.class, panel::getChosen);
    }

    MultiItemTreeRenderer(Class<?> type, Supplier<? extends Set<?>> chosen) {
        this.type = type;
        this.chosen = chosen;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (type.isInstance(item)) {
            // the panel sizes its tree before it holds its choice
            setText((chosen.get() != null && chosen.get().contains(item) ? CHOSEN : OPEN) + item);
        }
        return this;
    }
}
