/*
 * Renders each tree cell with the default look, then bolds the one whose user object is the
 * selection that a supplier returns. The usual supplier is the panel's getSelected.
 */
package app.tree;

import java.awt.Component;
import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the nodes of a category tree; the panel's selection in bold. */
class CategoryTreeRenderer extends DefaultTreeCellRenderer {

    private final Supplier<?> selection;

    CategoryTreeRenderer(CategoryTreePanel panel) {
        // The method reference reads the selection again on every paint, so the bold row follows
        // later selection changes once the tree repaints.
        this(panel::getSelected);
    }

    CategoryTreeRenderer(Supplier<?> selection) {
        this.selection = selection;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        // The match is by identity, not equals, and a null item is never bold, even when the
        // selection is null.
        boolean chosen = item != null && item == selection.get();
        // The font is set back to plain on every call because one renderer component is reused for
        // every row.
        setFont(getFont() == null ? null : getFont().deriveFont(chosen ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
