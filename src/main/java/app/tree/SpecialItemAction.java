/*
 * Opens a record window for the session's special item.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: the record viewer of the special topic. */
class SpecialItemAction extends AbstractAction {
    final MainWindow2 owner;

    SpecialItemAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The window is built inside a supplier given to fire. It gets the owner's document, its
        // context, a description of the event and the screen configuration of the owner's frame.
        MainWindow2.fire(owner, () -> new RecordWindow(MainWindow2.getDocument(owner), Session2.getSpecialItem(),
                MainWindow2.getContext(owner), MainWindow2.describeEvent(owner, e),
                MainWindow2.getFrame(owner).getGraphicsConfiguration()));
    }
}
