/*
 * Abstract base for search nodes tied to a Session: it declares the hooks subclasses implement and
 * supplies a few defaults. The constructor records the owner and fixes isLeaf from whether the
 * owner's mode controller is empty. kindOf dispatches a Node2 to a typed overload, and those
 * overloads and computeScore default to NONE and 0.0. A static guard state, changed through
 * setGuardState, is read by guardSentinel, which other classes use to decide whether their loops
 * run in full.
 */
package app.tree;

public abstract class SearchNode {

	protected final Session owner;

	/**
	 * Fixed at construction; true when the owner's mode controller has size zero.
	 */
	protected final boolean isLeaf;

	private static int guardState = 0;
	static {
		if (guardState != 0) {
			guardState = 126;
		}
	}

	protected SearchNode(Session owner) {
		this.owner = owner;
		// owner must be non-null, since its mode controller is read here.
		this.isLeaf = owner.getModeController()
				.size() == 0;
	}

	public abstract Session getOwner();

	public final boolean isLeaf() {
		return isLeaf;
	}

	public abstract AuditDetail getTarget();

	public abstract void prepare();

	public abstract Rating computeRating(Node2 node);

	public abstract TagSet buildTags(Node2 node);

	public abstract CostNode getCostNode();

	/** levels and flags given to the items of this search, per column */
	private final ViewControl styleTable = new ViewControl();

	public ViewControl getStyleTable() {
		return styleTable;
	}

	public abstract PolicyEngine getPolicyEngine();

	public abstract BaseShrinker getShrinker();

	public abstract void refreshNode(Node2 child);

	/**
	 * Final, so subclasses change behaviour only through the typed overloads. Item takes priority
	 * over Node3, and any other type gives NONE.
	 */
	public final Status kindOf(Node2 child) {
		if (child instanceof Item) return kindOf((Item) child);
		if (child instanceof Node3) return kindOf((Node3) child);
		return Status.NONE;
	}

	public Status kindOf(Item item) {
		return Status.NONE;
	}

	public Status kindOf(Node3 node) {
		return Status.NONE;
	}

	public double computeScore(Item item, Column lower, Column upper) {
		return 0.0;
	}

	public double computeScore(Node3 node, Column lower, Column upper) {
		return 0.0;
	}

	public abstract boolean isAllowed(Node2 child);

	public abstract void apply(VisibilityTracker tracker, Node2 child, boolean reset);

	public abstract void apply(VisibilityTracker tracker, Node2 child);

	public abstract void update(Item item, Column ext);

	public abstract FillResult fill(FillResult result, Node2 child, Column ext, MaturityLevel constraints);

	public abstract void reset();

	public abstract void restore();

	public abstract void addCandidate(Candidate candidate);

	public abstract void finish();
	/**
	 * Changes static state shared by every search node and every caller of guardSentinel.
	 */
	public static void setGuardState(int state) {
		guardState = state;
	}

	public static int getGuardState() {
		return guardState;
	}

	// Non-zero while the guard state is unset.
	public static int guardSentinel() {
		return guardState == 0 ? 93 : 0;
	}
}
