/*
 * A Swing action that asks MainWindow2 for the basic assets report of its owner window whenever it
 * fires; the event itself is not passed on.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: the basic (assets) report. */
class BasicReportAction extends AbstractAction {
    final MainWindow2 owner;

    BasicReportAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.reportAssetsBasic(owner);
    }
}
