/*
 * Keeps the tree found at construction; actionPerformed expands it to depth 1 with the flag set to
 * true, and does nothing when the window supplied no tree.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a window's tree down to its first level. */
class CollapseAction extends AbstractAction {

    private final BaseTree tree;

    CollapseAction(BrowserWindow owner) {
        this(BrowserWindow.getOtherTree(owner));
    }

    CollapseAction(TreeWindow owner) {
        this(TreeWindow.getTree(owner));
    }

    private CollapseAction(BaseTree tree) {
        this.tree = tree;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (tree != null) tree.expandToDepth(1, null, true);
    }
}
