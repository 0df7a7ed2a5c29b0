/*
 * Carries one switch for each kind of node data that a copy may take over.
 */
package app.tree;

/** What a copy of a node takes over from its source; everything unless switched off. */
public class CopyFlags {
    /**
     * The fields are private and the class declares no setter, so every instance answers true for
     * each kind.
     */
    private boolean properties = true;
    private boolean tags = true;
    private boolean flags = true;
    private boolean links = true;
    private boolean states = true;
    private boolean cells = true;
    private boolean bindings = true;

    public boolean copyProperties() {
        return properties;
    }

    public boolean copyTags() {
        return tags;
    }

    public boolean copyFlags() {
        return flags;
    }

    public boolean copyLinks() {
        return links;
    }

    public boolean copyStates() {
        return states;
    }

    public boolean copyCells() {
        return cells;
    }

    public boolean copyBindings() {
        return bindings;
    }
}
