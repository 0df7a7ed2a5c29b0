/*
 * Reverts the owning tree window's changes through TreeWindow.revertFor and then disposes of its
 * window, always in that order.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Drops the tree organiser's changes (back to the state it opened with) and closes it. */
class ReloadAction extends AbstractAction {

    final TreeWindow owner;

    ReloadAction(TreeWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeWindow.revertFor(owner);
        TreeWindow.getWindow(owner).dispose();
    }
}
