/*
 * Disposes the modal dialog when the user closes its frame, without asking anything first.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the modal message dialog by its frame closes it. */
class DisplayWindowListener extends WindowAdapter {

    final ModalDialog owner;

    DisplayWindowListener(ModalDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ModalDialog.getDialog(owner).dispose();
    }
}
