/*
 * When fired, passes the owner window a factory that builds a browser window from the owner's
 * document, its context, a description of the triggering event and the screen configuration of the
 * owner's frame.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: opens the two-tree browser on the document. */
class DetailsAction extends AbstractAction {
    final MainWindow2 owner;

    DetailsAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> new BrowserWindow(MainWindow2.getDocument(owner), MainWindow2.getContext(owner),
                MainWindow2.describeEvent(owner, e), MainWindow2.getFrame(owner).getGraphicsConfiguration()));
    }
}
