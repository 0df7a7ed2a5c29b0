/*
 * Routes a window-closing event to the close step of whichever owner type the listener was built
 * with, then disposes the event's window. Owners are tried in a fixed order of instanceof checks.
 * Only a score dialog and a null owner return early and so skip the shared dispose at the end.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the owning window the way its own close button does: the owner reports the
 * result to its caller and unregisters, then the frame goes away.
 */
class WindowCloseListener extends WindowAdapter {

    final Object owner;
    final Object context;

    /**
     * With no owner, closing only hides the window (see the null branch below).
     */
    WindowCloseListener() {
        this(null, null);
    }

    WindowCloseListener(Object owner) {
        this(owner, null);
    }

    WindowCloseListener(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (owner instanceof BrowserWindow) {
            BrowserWindow.refreshWindow((BrowserWindow) owner);
        } else if (owner instanceof DocViewer) {
            ((DocViewer) owner).cancelAndClose();
        } else if (owner instanceof MainWindow) {
            MainWindow.triggerClose((MainWindow) owner);
        } else if (owner instanceof MainWindow3) {
            MainWindow3.closeWindow((MainWindow3) owner);
        } else if (owner instanceof RecordWindow) {
            ((RecordWindow) owner).close();
        } else if (owner instanceof ScoreDialogBase) {
            ((ScoreDialogBase) owner).closeDialog();
            // Returns before the shared dispose, so what becomes of the window is left to
            // closeDialog.
            return;
        } else if (owner instanceof TreeTableDialog) {
            TreeTableDialog.invokeCancel((TreeTableDialog) owner);
        } else if (owner == null) {
            // Without an owner the window is only hidden, not disposed, so it can still be shown
            // again.
            e.getWindow().setVisible(false);
            return;
        }
        // Every other owner reaches this dispose after its own close step, and so does an owner of
        // a type not listed above.
        e.getWindow().dispose();
    }
}
