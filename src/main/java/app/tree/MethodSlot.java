package app.tree;

/** The state of one method item within an audit detail: presence, key flag, tags, cached details. */
public class MethodSlot extends Association {
    private final Item method;
    private final AuditDetail owner;
    private final TagSet tags = new TagSet();
    private boolean primaryKey;
    private boolean present;
    private TagSet cacheEntry;

    public MethodSlot(Item method, AuditDetail owner) {
        super(null, owner);
        this.method = method;
        this.owner = owner;
    }

    @Override
    public Object getKey() {
        return method;
    }

    @Override
    public void enable() {
        present = true;
    }

    @Override
    public void disable() {
        present = false;
    }

    public AuditDetail getOwner() {
        return owner;
    }

    /** whether the method is bound in the detail: marked present, keyed or tagged */
    public boolean isPresent() {
        return present || primaryKey || !tags.isEmpty();
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public TagSet getTags() {
        return tags;
    }

    public TagSet getCacheEntry() {
        return cacheEntry;
    }

    /** drops the cached details so they are worked out again */
    public void fillScores() {
        cacheEntry = null;
    }
}
