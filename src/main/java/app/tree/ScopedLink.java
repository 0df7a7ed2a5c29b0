/*
 * Holds its parent node and a relation, and displays as the relation's item; a null relation makes
 * toString throw.
 */
package app.tree;

/** A binding relation shown under a scoped node of the lazy tree. */
public class ScopedLink {
    private final ScopedNode parent;
    private final Relation relation;

    public ScopedLink(ScopedNode parent, Relation relation) {
        this.parent = parent;
        this.relation = relation;
    }

    @Override
    public String toString() {
        return String.valueOf(relation.getItem());
    }
}
