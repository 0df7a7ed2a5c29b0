/*
 * Owner of an entry: getText defaults to toString, and the static guard() always returns null.
 */
package app.tree;

/**
 * The owner object of an entry (its board, market, sheet address or account), and the guard holder read by
 * the ledger code.
 */
public interface ControlFlowGuard {

    /** The owner as the tables show it: its display text. */
    default String getText() {
        return toString();
    }

    /** Guard holder: null while the program runs normally. */
    static GuardEntry[] guard() {
        return null;
    }
}
