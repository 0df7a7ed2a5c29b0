/*
 * One action class closes several kinds of window: each constructor wraps that window's closing
 * steps in a Runnable, which actionPerformed runs. For most windows the steps run the window's own
 * close handling first and then dispose of its frame. The MainWindow2 and ScoreDialogBase forms
 * call just one method.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes its window the way the window's close button does. */
class CloseAction extends AbstractAction {

    private final Runnable task;

    CloseAction(BrowserWindow owner) {
        this(() -> {
            BrowserWindow.refreshWindow(owner);
            BrowserWindow.getFrame(owner).dispose();
        });
    }

    CloseAction(MainWindow owner) {
        this(() -> {
            MainWindow.triggerClose(owner);
            owner.frame.dispose();
        });
    }

    /** With confirm set, the user is asked about unsaved changes first. */
    CloseAction(MainWindow2 owner, boolean confirm) {
        this(() -> MainWindow2.closeWindow(owner, confirm));
    }

    CloseAction(MainWindow3 owner) {
        this(() -> {
            MainWindow3.closeWindow(owner);
            MainWindow3.getFrame(owner).dispose();
        });
    }

    CloseAction(ScoreDialogBase owner) {
        this(owner::closeDialog);
    }

    private CloseAction(Runnable task) {
        this.task = task;
        // Every constructor path ends here, so each form is registered after its task is stored.
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.run();
    }
}
