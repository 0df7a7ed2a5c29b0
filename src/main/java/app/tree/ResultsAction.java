package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: opens the results window in single view. */
class ResultsAction extends AbstractAction {
    final MainWindow2 owner;

    ResultsAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> new MainWindow3(MainWindow2.getDocument(owner), 0, MainWindow2.getContext(owner),
                null, MainWindow2.describeEvent(owner, e), MainWindow2.getFrame(owner).getGraphicsConfiguration()));
    }
}
