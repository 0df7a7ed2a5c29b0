package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: the combined (item visibility tree) report. */
class CombinedReportAction extends AbstractAction {
    final MainWindow2 owner;

    CombinedReportAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> new ReportWriter8(MainWindow2.getDocument(owner),
                MainWindow2.getFrame(owner).getGraphicsConfiguration()));
    }
}
