/*
 * Repaints the whole tree on every mouse release, whatever the button or the place of the click.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Repaints an item tree after a click, so the check states toggled by the selection show. */
class ItemClickListener extends MouseAdapter {
    private final ItemTree tree;

    ItemClickListener(ItemTree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        tree.repaint();
    }
}
