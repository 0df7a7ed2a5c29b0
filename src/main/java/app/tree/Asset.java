package app.tree;

/**
 * An asset of a session's tree: a named node in a container, with its flags and linked tags.
 */
public class Asset {

    public final Session project;
    private final String nodeName;
    private final Asset parent;
    private final NodeStore flags;
    private final TagSet linkSet;
    private TreeNode3 container;
    private boolean editable = true;

    public Asset(Session project, String nodeName, Asset parent) {
        this.project = project;
        this.nodeName = nodeName;
        this.parent = parent;
        this.flags = new NodeStore(this);
        this.linkSet = new TagSet(project);
    }

    public String getNodeName() { return nodeName; }
    public Asset getParent() { return parent; }
    public TreeNode3 getContainer() { return container; }
    public void setContainer(TreeNode3 container) { this.container = container; }
    public NodeStore getFlags() { return flags; }
    public TagSet getLinkSet() { return linkSet; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }

    public String toString() { return nodeName; }
}
