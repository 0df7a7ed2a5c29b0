/*
 * Toolbar action that opens a new results window for the owner's context and title.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar: opens the results window of the document. */
class ProAction extends AbstractAction {
    final MainWindow owner;

    ProAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each click opens another window, placed on the same screen as the owner's frame.
        new MainWindow3(owner.context, 1, null, null, owner.title, owner.frame.getGraphicsConfiguration());
    }
}
