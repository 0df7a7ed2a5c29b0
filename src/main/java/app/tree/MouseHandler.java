package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Clicks on an item tree: a click on an item's row chooses it or takes it out of the choice.
 */
class MouseHandler extends MouseAdapter {

    private final ItemTree2 tree;
    private final Runnable onChange;

    /** @param onChange told after each change of the choice, or null */
    MouseHandler(ItemTree2 tree, Runnable onChange) {
        this.tree = tree;
        this.onChange = onChange;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e))
            return;
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null)
            return;
        Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(data instanceof SymbolNode))
            return;
        Set<SymbolNode> chosen = ItemTree2.collapsedOf(tree);
        if (!chosen.remove(data))
            chosen.add((SymbolNode) data);
        tree.repaint();
        if (onChange != null)
            onChange.run();
    }
}
