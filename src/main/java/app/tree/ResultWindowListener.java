/*
 * Closing the question dialog by its frame sets the owner's result to -1 before the dialog is
 * disposed, so code reading the result after the dialog closes sees the cancel code.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the modal question dialog by its frame counts as cancel. */
class ResultWindowListener extends WindowAdapter {

    final ModalDialog owner;

    ResultWindowListener(ModalDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ModalDialog.setResult(owner, -1);
        ModalDialog.getDialog(owner).dispose();
    }
}
