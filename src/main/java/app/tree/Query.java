package app.tree;

/**
 * A query on the candidate table: the session and context it runs in, the node, item, account,
 * column and level it asks for, and the tags, category and filters it matches with.
 */
public class Query {

    private final Session session;
    private AuditDetail context;
    private TreeNode3 node;
    private Item item;
    private Account account;
    private NamedItem column;
    private Amount2 level;
    private NamedItem attribute;
    private Key cell;
    private Object category;
    private Object tags;
    private Object bitsFilter;
    private Terms terms;
    private RuleSet options;
    private int mixLimit = 1;

    public Query(Session session) {
        this.session = session;
    }

    public Session getSession() { return session; }
    public AuditDetail getContext() { return context; }
    public void setContext(AuditDetail context) { this.context = context; }
    /** The audit detail the query runs in, as the filters ask for it. */
    public AuditDetail getNode() { return context; }
    public void setNode(TreeNode3 node) { this.node = node; }
    /** The tree node the query asks about. */
    public TreeNode3 getItem() { return node; }
    public void setItem(Item item) { this.item = item; }
    public Account getAccount() { return account; }
    public void setAccount(Account account) { this.account = account; }
    public NamedItem getColumn() { return column; }
    public Amount2 getLevel() { return level; }
    public Amount2 getRating() { return level; }
    public void setLevel(Amount2 level) { this.level = level; }
    public NamedItem getAttribute() { return attribute; }
    public Key getCell() { return cell; }
    public Object getCategory() { return category; }
    public Object getTags() { return tags; }
    public Object getBitsFilter() { return bitsFilter; }
    public Terms getTerms() { return terms; }
    public RuleSet getOptions() { return options; }
    public boolean isMixed(int count) { return count > mixLimit; }
    public boolean matches(Item candidate) { return item == null || item == candidate; }
}
