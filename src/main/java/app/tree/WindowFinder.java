/*
 * Keeps one process-wide map from each session to the window that shows it, so a session's dialogs
 * can find their parent. register and show record and display a frame, findWindow looks it up,
 * unregister forgets it, and closeAll removes it and then hides and disposes it. Every access to
 * the map is synchronized on the class.
 */
package app.tree;

import java.awt.Window;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFrame;

/**
 * Knows the window each session is shown in, so that dialogs about a session open over its window.
 */
public final class WindowFinder {
    /**
     * Keys are held weakly, so an entry goes once its session is otherwise unreachable;
     * WeakHashMap is not thread-safe, hence the class-level locking.
     */
    private static final Map<Session, Window> windows = new WeakHashMap<>();

    /** The window of a session, or null when it has none. */
    public static synchronized Window findWindow(Session session) {
        return session == null ? null : windows.get(session);
    }

    /** Registers a session's window, where there is a session, and shows it. */
    public static synchronized void register(Session session, JFrame frame) {
        // A null session stores nothing but still shows a non-null frame; a null frame is neither
        // stored nor shown.
        if (session != null && frame != null)
            windows.put(session, frame);
        if (frame != null)
            frame.setVisible(true);
    }

    /** Registers the frame of a session and shows it. */
    public static void show(Session session, JFrame frame) {
        // A null frame passes register without effect but then throws NullPointerException on the
        // next line.
        register(session, frame);
        frame.setVisible(true);
    }

    /**
     * Forgets the session's window without closing it; a null session is ignored.
     */
    public static synchronized void unregister(Session session) {
        if (session != null)
            windows.remove(session);
    }

    /** Closes the window of a session and forgets it. */
    public static void closeAll(Session session) {
        Window window;
        // Only the map removal holds the lock; hiding and disposing run outside it, so Swing work
        // never holds the class monitor.
        synchronized (WindowFinder.class) {
            window = session == null ? null : windows.remove(session);
        }
        if (window != null) {
            window.setVisible(false);
            window.dispose();
        }
    }
}
