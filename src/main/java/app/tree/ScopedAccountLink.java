package app.tree;

/** A relation of a selected account shown under a scoped node of the lazy tree. */
public class ScopedAccountLink {
    private final ScopedNode parent;
    private final Relation relation;

    public ScopedAccountLink(ScopedNode parent, Relation relation) {
        this.parent = parent;
        this.relation = relation;
    }

    public ScopedNode getParent() {
        return parent;
    }

    public Relation getRelation() {
        return relation;
    }

    @Override
    public String toString() {
        return String.valueOf(relation.getItem());
    }
}
