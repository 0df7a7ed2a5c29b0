/*
 * Swing action that, when fired, calls the owner window's static countermeasures report routine
 * with the owner it was built with.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: the detailed (countermeasures) report. */
class DetailedReportAction extends AbstractAction {
    final MainWindow2 owner;

    DetailedReportAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.reportContramedidas(owner);
    }
}
