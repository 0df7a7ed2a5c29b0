package app.tree;

import java.util.List;

/** The target nodes of a session's tree nodes, as a list. */
public class TargetList {

	private final Session session;

	public TargetList(Session session) {
		this.session = session;
	}

	public List<TreeNode4> getItems() {
		return session.getAllSourcesList();
	}

	public List<TreeNode4> getNodes() {
		return session.getAllSourcesList();
	}
}
