package app.tree;

/**
 * The owner object of an entry (its board, market, sheet address or account), and the guard holder read by
 * the ledger code.
 */
public interface ControlFlowGuard {

    /** Guard holder: null while the program runs normally. */
    static GuardEntry[] guard() {
        return null;
    }
}
