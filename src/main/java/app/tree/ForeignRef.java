/*
 * Association that also records each instance in one static list shared by the whole program,
 * which getAll hands out as a copy.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A field slot that refers to a node of another record; the schema script writes each as a
 * foreign key.
 */
public class ForeignRef extends Association {
    /**
     * Filled only by the constructor; the shown code never removes an entry, and every access
     * locks the list.
     */
    private static final List<ForeignRef> refs = new ArrayList<ForeignRef>();

    public ForeignRef(Node3 target, AuditDetail owner) {
        super(target, owner);
        // Each new reference adds itself during construction, under the list's lock.
        synchronized (refs) {
            refs.add(this);
        }
    }

    public static List<Association> getAll() {
        synchronized (refs) {
            // Returns a snapshot, so callers can iterate while other threads keep adding
            // references.
            return new ArrayList<Association>(refs);
        }
    }
}
