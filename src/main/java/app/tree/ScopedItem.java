/*
 * Holds its parent scoped node and a candidate. It displays as the candidate's text, or as "null"
 * when there is no candidate.
 */
package app.tree;

/** A value (or entry) shown under a scoped node of the lazy tree. */
public class ScopedItem {
    private final ScopedNode parent;
    private final Candidate item;

    public ScopedItem(ScopedNode parent, Candidate item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
