/*
 * Immutable pair of an ApiLevel appearance and a score, with shared constants for the default,
 * missing, not-applicable and blocked cases. isBlocked and isDefault compare by identity, so only
 * those exact constant instances count.
 */
package app.tree;

/**
 * The maturity found for an item in a column: its appearance and its score (0..1).
 */
final class Verdict extends Cell3 {
    static final Verdict DEFAULT = new Verdict(ApiLevel.ANY, 0.0);
    static final Verdict NONE_VALUE = new Verdict(ApiLevel.NA, 0.0);
    static final Verdict NOT_APPLICABLE = new Verdict(ApiLevel.NA, 0.0);
    static final Verdict BLOCKED = new Verdict(ApiLevel.UNK, 0.0);

    private final ApiLevel status;
    private final double value;

    Verdict(ApiLevel status, double value) {
        super(status, status, false, 0);
        this.status = status;
        this.value = value;
    }

    static boolean isBlocked(Verdict verdict) {
        return verdict == BLOCKED;
    }

    static boolean isDefault(Verdict verdict) {
        return verdict == DEFAULT;
    }

    static Verdict toRank(Verdict verdict) {
        // A null verdict is read as NONE_VALUE.
        return verdict == null ? NONE_VALUE : verdict;
    }

    double score() {
        return this.value;
    }

    ApiLevel getAppearance() {
        return this.status;
    }

    public double getValue() {
        return this.value;
    }

    // The verdict of an item reached through a redirect, weighed down by the given factor.
    Verdict scaled(int factor) {
        // For example, a score of 0.8 with factor 4 becomes 0.2; a factor of 1 or less returns
        // this verdict unchanged.
        return factor <= 1 ? this : new Verdict(this.status, this.value / factor);
    }

    @Override
    public String toString() {
        return this.status + ":" + this.value;
    }
}
