/*
 * Opens a view of the state cache's results for the owner's document, run through
 * MainWindow2.fire. The view gets the window's context, a description of the triggering event and
 * the owner frame's graphics configuration.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

/** Navigator entry: views the candidate measures that the state cache holds. */
class MeasuresAction extends AbstractAction {
    final MainWindow2 owner;

    MeasuresAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> {
            Session document = MainWindow2.getDocument(owner);
            // The results are read when the action runs, not when it is built, and Arrays.asList
            // wraps the array as a fixed-size list view.
            ViewOpener.open(document, Arrays.asList(document.getStateCache().getResults()), null, MainWindow2.getContext(owner),
                    MainWindow2.describeEvent(owner, e), MainWindow2.getFrame(owner).getGraphicsConfiguration());
        });
    }
}
