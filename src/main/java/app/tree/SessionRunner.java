/*
 * Holds the spawned session and its screen configuration: run marks it active and pins its current
 * profile, close stops it, drops its external sources and marks it closed.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

/**
 * Runs a session spawned from another one (a variant rendered from the parent's document) and closes it.
 */
final class SessionRunner {
    private final Session session;
    private final GraphicsConfiguration gc;

    SessionRunner(Session parent, Session session, Object source, GraphicsConfiguration gc) {
        this.session = session;
        this.gc = gc;
    }

    /** Starts the spawned session with the profile that is current for its screen. */
    void run() {
        session.onStart();
        session.applyCurrentProfile(gc);
    }

    /** Stops and closes the spawned session. */
    void close() {
        session.onStop();
        // onClose calls onStop again, which only repeats the clearing.
        session.onClose();
    }
}
