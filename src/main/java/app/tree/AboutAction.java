/*
 * Shows the program information dialog over the window the action belongs to. Each constructor
 * sets exactly one of the two owners and leaves the other null.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** The edition, release and build of the program, over the window. */
class AboutAction extends AbstractAction {
    private final MainWindow window;
    private final RecordWindow record;

    AboutAction(MainWindow window) {
        Messages.register(this);
        this.window = window;
        this.record = null;
    }

    AboutAction(RecordWindow record) {
        Messages.register(this);
        this.window = null;
        this.record = record;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Picks the frame from whichever owner the constructor set.
        JFrame frame = window != null ? window.frame : record.getFrame();
        InfoAction.showInfo(frame);
    }
}
