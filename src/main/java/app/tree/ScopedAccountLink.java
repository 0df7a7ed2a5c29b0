/*
 * Adds no behaviour to ScopedLink; only its type sets it apart.
 */
package app.tree;

/** A relation of a selected account shown under a scoped node of the lazy tree. */
public class ScopedAccountLink extends ScopedLink {

    public ScopedAccountLink(ScopedNode parent, Relation relation) {
        super(parent, relation);
    }
}
