/*
 * Links one session node, found by name, to an id and writes that link back out as an element with
 * the id and the node's current name. Its component list starts with the entry itself and is
 * handed out only as a read-only view.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An item entry of a session: a candidate bound to one node of the session under an id, and the
 * candidates it provides (itself and the forwarding entries added to it).
 */
public class ItemEntry implements Candidate {
    static final String TAG = null;
    static final String ID = null;
    static final String NODE = null;

    private final String id;
    private final TreeNode3 node;
    /**
     * Always holds this entry as its first element, added by the constructor.
     */
    private final List<Candidate> components = new ArrayList<Candidate>();

    public ItemEntry(String id, TreeNode3 node) {
        this.id = id;
        this.node = node;
        components.add(this);
    }

    /** an entry read from its element; null where its node is no longer in the session */
    public static ItemEntry create(Session session, Node element) {
        String id = element.getAttribute(ID);
        String name = element.getAttribute(NODE);
        if (id == null || name == null) return null;
        for (TreeNode3 node : session.getTaskQueue().getAllItems()) {
            if (name.equals(node.getNodeName())) return new ItemEntry(id, node);
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public TreeNode3 getModel() {
        return node;
    }

    @Override
    public Account getCurveSet() { return null; }
    @Override
    public NamedItem getKey() { return null; }

    public List<Candidate> getComponents() {
        // A read-only view; adding to it through this method throws UnsupportedOperationException.
        return Collections.unmodifiableList(components);
    }

    public void write(TagWriter writer, boolean full) {
        writer.startObject(TAG);
        writer.writeAttribute(ID, id);
        // Writes the node's name as it is now, so a node renamed since it was read is saved under
        // its new name.
        writer.writeAttribute(NODE, node.getNodeName());
        writer.closeObject(TAG);
    }
}
