/*
 * Renders tree cells: when ChoiceClickListener.buttonOf finds a button for the cell's value, that
 * button itself is painted; otherwise the default label rendering is used.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the button of a choice entry ({@link ChoiceNode}, {@link OptionNode}), other entries as text.
 */
class ChoiceRenderer extends DefaultTreeCellRenderer {
    /**
     * The argument is not kept, so the renderer holds no state beyond its superclass.
     */
    ChoiceRenderer(Object ignored) {
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Component button = ChoiceClickListener.buttonOf(value);
        // Returning the entry's own button means the drawn check mark follows that button's
        // selected state.
        if (button != null) return button;
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
