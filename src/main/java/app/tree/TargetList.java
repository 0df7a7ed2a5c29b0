package app.tree;

import java.util.List;

/** The target nodes of a session's tree nodes, as a list. */
public class TargetList {

	private final Session session;

	public TargetList(Session session) {
		this.session = session;
	}

	public List<AuditDetail> getItems() {
		return session.getAllSourcesList();
	}

	public List<AuditDetail> getNodes() {
		return session.getAllSourcesList();
	}
}
