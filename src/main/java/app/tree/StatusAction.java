/*
 * The constructor used decides which of the two fields is set; the other stays null. Both
 * constructors lead to the same report.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the status report of the document (from the navigator, or the view window's report menu). */
class StatusAction extends AbstractAction {
    private final MainWindow2 owner;
    private final MainWindow window;

    StatusAction(MainWindow2 owner) {
        Messages.register(this);
        this.owner = owner;
        this.window = null;
    }

    StatusAction(MainWindow window) {
        Messages.register(this);
        this.owner = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The session and frame come from the navigator owner when there is one, else from the
        // main window's fields.
        Session session = owner != null ? MainWindow2.getDocument(owner) : window.context;
        JFrame frame = owner != null ? MainWindow2.getFrame(owner) : window.frame;
        // With no session, nothing is shown.
        if (session != null) {
            session.showStatusReport(frame);
        }
    }
}
