/*
 * Holds one root item, fixed at construction, so an arm can be passed wherever that root item is
 * needed.
 */
package app.tree;

/**
 * An arm of the rule tree: the root item its levels and page states are set for.
 */
public class ArmEntry {

    private final RootItem rootItem;

    public ArmEntry(RootItem rootItem) {
        this.rootItem = rootItem;
    }

    public RootItem getRootItem() {
        return rootItem;
    }
}
