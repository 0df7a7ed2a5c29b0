/*
 * Lets UI tests answer a modal dialog without blocking on it and find controls inside a window.
 * answer starts a daemon thread that polls the open windows, takes the first showing JDialog not
 * handled before, and passes it to the caller's action on the event thread. all walks a
 * container's component tree and collects the components of one type. The answered set is shared
 * by every call and only grows, so a dialog is answered at most once in the whole run.
 */
package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test helper: answers the next modal dialog that shows (bounded wait), so no test blocks on one. */
final class SwingAnswers {

    /**
     * Keyed by identity rather than equals, so distinct windows are always tracked apart; add
     * returning false is what skips a dialog already handled by an earlier call.
     */
    private static final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    private SwingAnswers() {
    }

    /** Runs the action, on the event thread, on the next dialog that shows (within 10 s); interrupt to stop waiting. */
    static Thread answer(Consumer<JDialog> action) {
        // The polling runs off the event thread because callers usually hold the event thread in a
        // modal dialog, for example inside invokeAndWait of a click, so the answer has to come
        // from another thread.
        Thread t = new Thread(() -> {
            // The deadline is 10,000 ms after the thread starts; if no new dialog shows by then,
            // the thread ends without running the action.
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
                        try {
                            Thread.sleep(200); // after the dialog's own shown event (JOptionPane resets its value then)
                        } catch (InterruptedException e) {
                            return;
                        }
                        // Returning right after scheduling means one call answers only one dialog.
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    // Polls every 50 ms, which is about 200 checks before the deadline.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so one still waiting does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** All components of the given type in the container, depth first. */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Each child is checked before its own descendants, so the list is in pre-order; a
        // matching container is both added and searched.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                out.addAll(all((Container) child, type));
            }
        }
        return out;
    }
}
