/*
 * Does all its work in the constructor. It builds a category tree panel for the session, shows it
 * in a modal OK/Cancel dialog on the given screen, and stores the outcome, so pick and getTarget
 * only return what was decided then. The second constructor passes no choices.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * Asks, in a dialog over the given screen, for a node of the document's
 * source tree (limited to the given nodes and their ancestors, when there are
 * any); the current node stays chosen when the dialog is cancelled.
 */
class ScreenLocator {
    private final Object current;
    private final Object chosen;

    ScreenLocator(Session session, Collection<?> choices, Object current, GraphicsConfiguration gc) {
        this.current = current;
        @SuppressWarnings("unchecked")
        CategoryTreePanel panel = new CategoryTreePanel(session, (Collection<AuditDetail>) choices,
                (AuditDetail) current);
        SummaryScrollPane pane = new SummaryScrollPane(this, panel, panel);
        // The dialog is titled with the text of the current node.
        int option = JOptionPane.showConfirmDialog(Messages.getDialogParent(gc), pane, String.valueOf(current),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Any answer but OK, including closing the window, keeps the current node.
        this.chosen = option == JOptionPane.OK_OPTION ? panel.getSelected() : current;
    }

    ScreenLocator(Session session, Object current, GraphicsConfiguration gc) {
        this(session, null, current, gc);
    }

    /** The node chosen (the current one when the dialog was cancelled). */
    @SuppressWarnings("unchecked")
    <T> T pick() {
        // The cast is unchecked, so a caller expecting the wrong type gets a ClassCastException at
        // its own assignment.
        return (T) chosen;
    }

    <T> T getTarget() {
        return pick();
    }
}
