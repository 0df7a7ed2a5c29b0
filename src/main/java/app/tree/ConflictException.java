/*
 * Checked exception pairing two amounts; its message joins their string forms with " > ", and both
 * amounts are kept in fields.
 */
package app.tree;

/**
 * A journal state that would break the ordering by level: a lower amount above a higher one.
 */
class ConflictException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Amount lower;
    private final Amount higher;

    ConflictException(Amount lower, Amount higher) {
        super(lower + " > " + higher);
        this.lower = lower;
        this.higher = higher;
    }
}
