/*
 * Navigator action that opens the settings dialog for the method the document follows, for the
 * owning window.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: the method's settings (shown when the document follows that method). */
class PilarAction extends AbstractAction {
    final MainWindow2 owner;

    PilarAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The frame, document and context are read inside the lambda, so they are taken from the
        // owner only when the task passed to fire runs.
        MainWindow2.fire(owner, () -> new SettingsDialog(MainWindow2.getFrame(owner), MainWindow2.getDocument(owner),
                MainWindow2.getContext(owner)).show());
    }
}
