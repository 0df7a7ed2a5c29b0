package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of a tab: its owner session, the target tree node, the node view and the rules per node.
 */
public class TabContext {

    private final Session owner;
    private final AuditDetail target;
    private final Map<Node3, NoteStore> rules = new HashMap<Node3, NoteStore>();
    private Object nodeView;

    public TabContext(Session owner, AuditDetail target) {
        this.owner = owner;
        this.target = target;
    }

    public Session getOwner() { return owner; }
    public AuditDetail getTarget() { return target; }
    public Object getNodeView() { return nodeView; }
    public void setNodeView(Object view) { this.nodeView = view; }
    public boolean canApply(Node3 node) { return node != null && (target == null || node.accepts(target)); }
    public Node3 resolve(Node3 node) { return canApply(node) ? node.resolve() : null; }
    public NoteStore resolveRule(Node3 node) {
        NoteStore store = rules.get(node);
        if (store == null) {
            store = new NoteStore(owner);
            rules.put(node, store);
        }
        return store;
    }
    public double measureEntry(Node3 node, Column column, Column rules) {
        return canApply(node) ? node.measure(target, column) : 0.0;
    }
}
