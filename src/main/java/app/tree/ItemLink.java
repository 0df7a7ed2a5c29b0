/*
 * Pairs an Ability source with a Lineage entry, both fixed at construction.
 */
package app.tree;

public class ItemLink {

    public ItemLink(Ability source, Lineage entry) {
        this.source = source;
        this.entry = entry;
    }

    private final Ability source;

    private final Lineage entry;
}
