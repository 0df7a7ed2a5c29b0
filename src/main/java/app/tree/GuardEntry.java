package app.tree;

/**
 * An entry of the control-flow guard; the ledger only tests whether a guard is present.
 */
final class GuardEntry {
}
