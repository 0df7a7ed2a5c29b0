/*
 * Pairs an audit detail with a column; ScopeIterator creates one for each plane and phase it
 * visits.
 */
package app.tree;

/**
 * A plane and phase visited when looking for a choice made in a neighbouring scope.
 */
class ScopeEntry {
    final AuditDetail detail;
    final Column column;

    ScopeEntry(AuditDetail detail, Column column) {
        this.detail = detail;
        this.column = column;
    }
}
