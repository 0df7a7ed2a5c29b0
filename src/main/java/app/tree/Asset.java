/*
 * A named tree node of a session with an optional parent, its own NodeStore of flags and a TagSet
 * bound to the session; toString gives the name, so lists and trees show that name.
 */
package app.tree;

/**
 * An asset of a session's tree: a named node, with its flags and linked tags.
 */
public class Asset {

    public final Session project;
    private final String nodeName;
    private final Asset parent;
    private final NodeStore flags;
    private final TagSet linkSet;
    private boolean editable = true;

    public Asset(Session project, String nodeName, Asset parent) {
        this.project = project;
        this.nodeName = nodeName;
        this.parent = parent;
        this.flags = new NodeStore(this);
        this.linkSet = new TagSet(project);
    }

    public String toString() { return nodeName; }
}
