/*
 * Wraps one ThrowingAction with a busy listener and an error title: execute signals busy, queues
 * the action on the event thread and always signals done afterwards.
 */
package app.tree;

import java.awt.EventQueue;
import java.util.function.Consumer;

/**
 * Runs a task that builds windows: the listener hears false when the task is
 * queued (the caller shows itself busy), the task runs on the event thread once
 * pending paints are done, and the listener hears true when it has ended.
 */
class BackgroundTask {
    private final String title;
    private final Consumer<Boolean> listener;
    private final ThrowingAction task;

    BackgroundTask(String title, Consumer<Boolean> listener, ThrowingAction task) {
        this.title = title;
        this.listener = listener;
        this.task = task;
    }

    void execute() {
        // The busy signal is sent on the caller's thread before queuing, so the listener hears it
        // from whatever thread calls execute.
        listener.accept(false);
        EventQueue.invokeLater(() -> {
            try {
                task.run();
            } catch (Exception e) {
                // Any exception is shown under the title instead of escaping into the event queue.
                ErrorDialogs.reportError(title, e);
            } finally {
                // finally makes the listener hear true even when the task fails.
                listener.accept(true);
            }
        });
    }
}
