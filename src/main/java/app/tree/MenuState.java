/*
 * Holds the state of one view window and a back and forward history of audit nodes. When the
 * window leaves a node, visited pushes that node onto the back stack. While navigate runs, a flag
 * stops those pushes, so steps taken through back or forward are not recorded a second time. reset
 * drops the forward stack when the user starts a new path.
 */
package app.tree;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JFrame;

/**
 * The tool state of a view window: its frame and file actions, the candidates
 * it shows, and the nodes shown before (for back) and after (for forward).
 */
class MenuState {
    final Session session;
    JFrame frame;
    SaveAction saveAction;
    NewAction newAction;
    CloseAction closeAction;
    ExitAction exitAction;
    CandidateList candidates;
    final Deque<AuditDetail> back = new ArrayDeque<>();
    final Deque<AuditDetail> forward = new ArrayDeque<>();
    /**
     * True only while navigate is running; visited reads it so that a history step does not push
     * its own node again.
     */
    private boolean navigating;

    MenuState(Session session) {
        this.session = session;
    }

    /** A new way is taken from the current node: the nodes ahead are forgotten. */
    void reset() {
        forward.clear();
    }

    /** The window leaves {@code node} for another one. */
    static void visited(MenuState state, AuditDetail node) {
        if (!state.navigating && node != null) {
            state.back.push(node);
        }
    }

    /** Shows {@code node} in the window without recording the step (back and forward do). */
    static void navigate(MenuState state, ViewWindow window, AuditDetail node) {
        state.navigating = true;
        try {
            window.showNode(node, null, null);
        } finally {
            // Cleared in finally so that an exception thrown by showNode cannot leave recording
            // switched off for later visits.
            state.navigating = false;
        }
    }
}
