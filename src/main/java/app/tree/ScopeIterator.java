/*
 * Builds the whole list of entries eagerly each time iterator() is called, so every call gives a
 * fresh walk from the nearest scope.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The scopes around a plane and phase, nearest first: the parent planes in the same phase, then the
 * plane and its parents in each earlier phase.
 */
class ScopeIterator implements Iterable<ScopeEntry> {
    private final Session session;
    private final Column phase;
    private final AuditDetail detail;

    ScopeIterator(Session session, Column phase, AuditDetail detail) {
        this.session = session;
        this.phase = phase;
        this.detail = detail;
    }

    @Override
    public Iterator<ScopeEntry> iterator() {
        List<ScopeEntry> scopes = new ArrayList<>();
        // Walks the phases backward through previous(), stopping at null or at Column.NONE.
        for (Column col = this.phase; col != null && col != Column.NONE; col = col.previous()) {
            // Only in the starting phase does the walk begin at the parent, so the plane itself is
            // skipped there. For example, plane P with parent Q, in phase 2 after phase 1, gives
            // (Q,2), (P,1), (Q,1).
            AuditDetail start = col == this.phase && this.detail != null ? this.detail.getParent() : this.detail;
            for (AuditDetail d = start; d != null; d = d.getParent())
                scopes.add(new ScopeEntry(d, col));
        }
        return scopes.iterator();
    }
}
