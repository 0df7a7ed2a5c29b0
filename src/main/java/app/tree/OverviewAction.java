/*
 * Action that, through MainWindow2.fire, opens a TreeWindow on the owner window's document and
 * context. It passes a description of the triggering event and the screen of the owner's frame.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: opens the tree organiser on the document. */
class OverviewAction extends AbstractAction {
    final MainWindow2 owner;

    OverviewAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> new TreeWindow(MainWindow2.getDocument(owner), MainWindow2.getContext(owner),
                MainWindow2.describeEvent(owner, e), MainWindow2.getFrame(owner).getGraphicsConfiguration()));
    }
}
