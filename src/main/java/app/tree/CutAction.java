/*
 * Performs cut as a copy followed by a delete on the same event.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Edit menu: copies the selected items, then takes their rows out of the view. */
class CutAction extends AbstractAction {
    final MainWindow owner;

    CutAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The copy must run first, while the selected rows still exist to be copied.
        new CopyAction(owner).actionPerformed(e);
        new DeleteAction(owner).actionPerformed(e);
    }
}
