package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The slot of a node in an audit record: the node it stands for and the record that owns it.
 */
public class Association {

    private static final List<Association> all = new ArrayList<Association>();

    private final Node3 target;
    private final AuditDetail owner;

    public Association(Node3 target, AuditDetail owner) {
        this.target = target;
        this.owner = owner;
        synchronized (all) {
            all.add(this);
        }
    }

    public static List<Association> getAll() {
        synchronized (all) {
            return new ArrayList<Association>(all);
        }
    }

    public Node3 getTarget() { return target; }
    public AuditDetail getOwner() { return owner; }
    public boolean isPresent() { return target != null && owner != null; }
    public String getLabel(boolean compact) { return target == null ? "" : compact ? target.getName() : target.getDisplayName(); }
}
