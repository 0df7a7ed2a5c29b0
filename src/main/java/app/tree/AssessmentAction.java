/*
 * A Swing action that, when fired, hands the owner window a factory for the tree-table dialog,
 * built from the window's document, context, frame and a description of the event.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: opens the score tree-table editor. */
class AssessmentAction extends AbstractAction {
    final MainWindow2 owner;

    AssessmentAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> new TreeTableDialog(MainWindow2.getDocument(owner), MainWindow2.getContext(owner),
                MainWindow2.getFrame(owner), MainWindow2.describeEvent(owner, e)));
    }
}
