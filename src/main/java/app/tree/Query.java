/*
 * Holds what a candidate query asks about and answers the filters that read it. A query built for
 * a candidate takes its session, node, account and context from that candidate's model. Once an
 * entry view is set, accepts and scoreFor go through it, getChild picks the best-scoring child for
 * a column, and visit hands counted items back to the candidate.
 */
package app.tree;

/**
 * A query on the candidate table: the session and context it runs in, the node, item, account,
 * and level it asks for, and the filters it matches with.
 */
public class Query {

    private final Session session;
    private AuditDetail context;
    private TreeNode3 node;
    private Item item;
    private Account account;
    private Amount2 level;
    private NamedItem attribute;
    private Key cell;
    private Terms terms;
    private RuleSet options;
    /**
     * isMixed compares against this: with the limit of 1, a count of 2 is mixed and 1 is not.
     */
    private int mixLimit = 1;
    private Candidate candidate;
    private String groupName;
    private ReferenceView entry;

    public Query(Session session) {
        this.session = session;
    }

    /** A query for a candidate's own values, over the entry of that name (none: the session's first entry). */
    public Query(Candidate candidate, String groupName) {
        // A candidate without a model gives a query with no session, so getGroup then returns
        // null.
        this(candidate.getModel() == null ? null : candidate.getModel().project);
        this.candidate = candidate;
        this.groupName = groupName;
        this.node = candidate.getModel();
        this.account = candidate.getCurveSet();
        // The context is the target of the candidate's model, or null without a model.
        this.context = this.node == null ? null : this.node.getTarget();
    }

    /** The entry the query is solved over; null where the query has no session. */
    public Topic getGroup() { return session == null ? null : session.findTopic(groupName); }
    /** The view of the entry for the query's context, through which its items are scored. */
    public void setEntry(ReferenceView entry) { this.entry = entry; }
    /**
     * With no entry set, every item is accepted.
     */
    public boolean accepts(Node3 item) { return entry == null || entry.isAllowed(item); }
    /** The score of the item's attribute in the column; -2 where it has none. */
    public double scoreFor(Node3 item, Column column) {
        // -2 marks no score, either because no entry is set or because the item has no map node.
        return entry == null || item.getMapNode() == null ? -2.0 : item.getMapNode().score(entry, column);
    }
    /** Records that the item counted in the candidate's values. */
    public void visit(Node3 item) {
        // Does nothing for a query built without a candidate.
        if (candidate != null) candidate.rejectListener(item);
    }
    /** The child that counts in the column: the one scoring highest there. */
    public Node3 getChild(Node3 item, Column column) {
        Node3 best = null;
        // Starting at -1 means children scored -2 are never picked, and with no scored child the
        // result is null. A later child must score strictly higher, so ties keep the first: scores
        // -2, 0.5, 0.5 pick the second child.
        double bestScore = -1.0;
        for (Node3 child : item.getChildren()) {
            double score = scoreFor(child, column);
            if (score > bestScore) {
                best = child;
                bestScore = score;
            }
        }
        return best;
    }

    public Session getSession() { return session; }
    public AuditDetail getContext() { return context; }
    /** The audit detail the query runs in, as the filters ask for it. */
    public AuditDetail getNode() { return context; }
    /** The tree node the query asks about. */
    public TreeNode3 getItem() { return node; }
    public Account getAccount() { return account; }
    public Amount2 getLevel() { return level; }
    /**
     * getLevel and getRating both return the same level field.
     */
    public Amount2 getRating() { return level; }
    public NamedItem getAttribute() { return attribute; }
    public Key getCell() { return cell; }
    public Terms getTerms() { return terms; }
    public RuleSet getOptions() { return options; }
    public boolean isMixed(int count) { return count > mixLimit; }
    /**
     * With no item set, every candidate matches; otherwise only that same instance does.
     */
    public boolean matches(Item candidate) { return item == null || item == candidate; }
}
