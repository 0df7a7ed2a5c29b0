/*
 * Toolbar action that opens the help for the window by passing its title, with a null second
 * argument, to FileLauncher.tryOpen.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar: opens the help page of this window's topic. */
class LinkAction extends AbstractAction {
    final MainWindow owner;

    LinkAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileLauncher.tryOpen(owner.title, null);
    }
}
