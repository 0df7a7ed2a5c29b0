/*
 * Keeps one visibility tracker for each audit detail of a session, creating a tracker the first
 * time its detail is asked for.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/** Makes and keeps the visibility tracker of each detail of a session. */
public class PolicyManager {

	private final Session session;
	private final Map<AuditDetail, VisibilityTracker> trackers = new HashMap<>();

	public PolicyManager(Session session) {
		this.session = session;
	}

	/**
	 * Returns this manager, which is itself the factory.
	 */
	public PolicyManager getTrackerFactory() {
		return this;
	}

	public VisibilityTracker create(AuditDetail detail) {
		// Repeated calls for the same detail return the same tracker; a null detail is a valid
		// HashMap key and gets its own tracker.
		return trackers.computeIfAbsent(detail, d -> new VisibilityTracker());
	}
}
