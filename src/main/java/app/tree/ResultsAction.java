/*
 * Opens a MainWindow3 for the owner's document and context in the given mode. The window is built
 * by a lambda handed to MainWindow2.fire and uses the graphics configuration of the owner's frame,
 * so it appears on that screen. The one-argument constructor uses mode 0.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: opens the results window in single view. */
class ResultsAction extends AbstractAction {
    final MainWindow2 owner;
    private final int mode;

    ResultsAction(MainWindow2 owner) {
        this(owner, 0);
    }

    /** Mode 0 opens the single view, 1 all entries side by side. */
    ResultsAction(MainWindow2 owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> new MainWindow3(MainWindow2.getDocument(owner), mode, MainWindow2.getContext(owner),
                null, MainWindow2.describeEvent(owner, e), MainWindow2.getFrame(owner).getGraphicsConfiguration()));
    }
}
