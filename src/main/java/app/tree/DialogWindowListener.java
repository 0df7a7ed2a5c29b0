/*
 * Handles closing the record edit dialog by its frame. When there are changes, the user is asked
 * whether to keep them: yes saves, no discards through the cancel routine, and cancelling or
 * dismissing the question performs neither.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the folder dialog by its frame: changes are kept if the user says so, else dropped. */
class DialogWindowListener extends WindowAdapter {

    final RecordEditDialog owner;

    /**
     * The second argument is ignored.
     */
    DialogWindowListener(RecordEditDialog owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (RecordEditDialog.checkChanges(owner)) {
            int answer = JOptionPane.showConfirmDialog(RecordEditDialog.getDialog(owner), RecordEditDialog.getTitle(owner),
                    RecordEditDialog.getTitle(owner), JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                RecordEditDialog.performSave(owner);
                return;
            }
            // Any answer other than yes or no, including closing the question, returns here
            // without saving or cancelling.
            if (answer != JOptionPane.NO_OPTION) return;
        }
        // Reached when there were no changes or the user chose no.
        RecordEditDialog.performCancel(owner);
    }
}
