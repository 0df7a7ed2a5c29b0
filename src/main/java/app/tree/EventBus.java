package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications of a session that wait until its work is done: {@link #flush()} delivers them,
 * {@link #clear()} drops them. The static holders are the ones of a normal run.
 */
public class EventBus {
    private static final Messages[] CURRENT = new Messages[0];

    private final List<Runnable> queued = new ArrayList<>();

    /** Holder: non-null while the program runs normally. */
    public static Messages[] current() {
        return CURRENT;
    }

    public static Messages[] getMessages() {
        return CURRENT;
    }

    public synchronized void clear() {
        queued.clear();
    }

    public void flush() {
        List<Runnable> due;
        synchronized (this) {
            due = new ArrayList<>(queued);
            queued.clear();
        }
        for (Runnable r : due)
            r.run();
    }
}
