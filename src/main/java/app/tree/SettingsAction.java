/*
 * Each action builds a fresh dialog from the window's frame and session and shows it; no dialog is
 * reused between clicks.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the settings dialog over the results window. */
class SettingsAction extends AbstractAction {

    final MainWindow3 window;

    SettingsAction(MainWindow3 window) {
        this.window = window;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new SettingsDialog(MainWindow3.getFrame(window), MainWindow3.getSession(window), window).show();
    }
}
