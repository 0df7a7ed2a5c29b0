/*
 * Starts from the default Swing rendering of each tree row and then picks the font. A row is bold
 * when its user object is an Account that the session marks; every other row gets the tree's plain
 * font.
 */
package app.tree;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders the browser window's trees: nodes the session marks stand out in bold. */
class TreeCellRenderer extends DefaultTreeCellRenderer {

    private final Session session;

    TreeCellRenderer(Session session) {
        this.session = session;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Nodes that are not DefaultMutableTreeNode are tested as they are.
        Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        // With no session, no row is ever bold.
        boolean marked = user instanceof Account && session != null && session.isMarkedInTree((Account) user);
        Font font = tree.getFont();
        if (font != null) {
            // The font is set on every call because the one renderer component is reused for all
            // rows; without this, a bold row would leave later rows bold too.
            setFont(marked ? font.deriveFont(Font.BOLD) : font);
        }
        return c;
    }
}
