/*
 * Action that opens the memory dialog over the frame it was built with.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Utilities menu: the system and memory information dialog. */
class FrameToolAction extends AbstractAction {
    private final JFrame frame;

    FrameToolAction(JFrame frame) {
        Messages.register(this);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The frame is passed as the dialog's owner.
        MemoryDialog.showDialog(frame);
    }
}
