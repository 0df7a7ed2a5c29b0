/*
 * Hands MainWindow2.fire a lambda that builds a NodeTreeReport from the window's document and its
 * frame's graphics configuration, with two null arguments; the report is created only when fire
 * runs the lambda.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: the combined report of the assets and a topic's node tree (the topic is chosen in its settings). */
class CombinedReportAction extends AbstractAction {
    final MainWindow2 owner;

    CombinedReportAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.fire(owner, () -> new NodeTreeReport(MainWindow2.getDocument(owner), null, null,
                MainWindow2.getFrame(owner).getGraphicsConfiguration()));
    }
}
