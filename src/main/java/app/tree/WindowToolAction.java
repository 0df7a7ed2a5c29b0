/*
 * Gathers every showing frame of the process, offers their numbered titles in a selection dialog
 * over the owner's frame, and restores and raises the frame picked. The frames and titles lists
 * are filled in step, so a title's index also finds its frame.
 */
package app.tree;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Utilities menu: lists the program's open windows and brings the chosen one to the front. */
class WindowToolAction extends AbstractAction {
    final MainWindow2 owner;

    WindowToolAction(MainWindow2 owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<Frame> frames = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            // Hidden and disposed frames are left out, so only frames the user can reach are
            // offered.
            if (frame.isShowing()) {
                frames.add(frame);
                // The running number keeps titles distinct, so indexOf maps back to one frame; two
                // frames titled "Log" become "1 Log" and "2 Log".
                titles.add(frames.size() + " " + frame.getTitle());
            }
        }
        // With no showing frame there is nothing to offer, and no dialog appears.
        if (frames.isEmpty()) {
            return;
        }
        Object choice = JOptionPane.showInputDialog(MainWindow2.getFrame(owner), null, AppEdition.getModeLabel(),
                JOptionPane.PLAIN_MESSAGE, null, titles.toArray(), titles.get(0));
        // Cancelling gives a null choice, which indexOf turns into -1, so nothing is raised.
        int index = titles.indexOf(choice);
        if (index >= 0) {
            Frame frame = frames.get(index);
            // Clears only the iconified bit, so a minimised frame is restored with its other state
            // kept; ICONIFIED with MAXIMIZED_BOTH becomes MAXIMIZED_BOTH.
            frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
            frame.toFront();
        }
    }
}
