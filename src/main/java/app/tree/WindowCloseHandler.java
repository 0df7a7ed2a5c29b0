/*
 * Handles a close request on the tree organiser: if the owner reports changes it asks yes, no or
 * cancel, commits on yes and reverts on no, and with no changes it reverts outright. It then
 * disposes the window. All state lives in the owner and is reached only through TreeWindow's
 * static helpers.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the tree organiser asks whether to keep its changes, then commits or reverts. */
class WindowCloseHandler extends WindowAdapter {

    final TreeWindow owner;

    WindowCloseHandler(TreeWindow owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (TreeWindow.isModifiedOf(owner)) {
            int answer = JOptionPane.showConfirmDialog(TreeWindow.getWindow(owner), TreeWindow.getTitle(owner), TreeWindow.getTitle(owner), JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel, or dismissing the prompt, returns before any commit, revert or dispose, so
            // the window stays open with its changes kept.
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) return;
            if (answer == JOptionPane.YES_OPTION) {
                TreeWindow.commitFor(owner);
            } else {
                TreeWindow.revertFor(owner);
            }
        } else {
            TreeWindow.revertFor(owner);
        }
        TreeWindow.getWindow(owner).dispose();
    }
}
