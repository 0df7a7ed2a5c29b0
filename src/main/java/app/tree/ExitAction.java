/*
 * Asks for confirmation when MainWindow.checkUnsaved reports pending changes, then runs
 * triggerClose and disposes the frame.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** File menu: closes the view window without committing its changes (asking first when there are any). */
class ExitAction extends AbstractAction {
    final MainWindow owner;

    ExitAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancel or closing the dialog returns without closing; the owner's title serves as both
        // message and dialog title.
        if (MainWindow.checkUnsaved(owner) && JOptionPane.showConfirmDialog(owner.frame, owner.title, owner.title,
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        // Close handling runs before the frame is disposed.
        MainWindow.triggerClose(owner);
        owner.frame.dispose();
    }
}
