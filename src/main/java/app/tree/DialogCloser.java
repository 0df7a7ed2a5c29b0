/*
 * Action listener bound to one dialog; whenever the action fires, it hides the dialog and then
 * disposes it, which releases its native window resources.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes a dialog (its dismiss button).
 */
final class DialogCloser implements ActionListener {
    private final JDialog dialog;

    DialogCloser(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
