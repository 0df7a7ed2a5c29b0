/*
 * On action, constructs a ReportWriter8 for the owning window's context, on the screen the window
 * is shown on; nothing else is done with it.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Report menu: the item visibility tree report of the document. */
class ReportAction extends AbstractAction {
    final MainWindow owner;

    ReportAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new ReportWriter8(owner.context, owner.frame.getGraphicsConfiguration());
    }
}
