/*
 * Declaration order is strength: among rated values, a lower ordinal is weaker.
 */
package app.tree;

/**
 * The result of a rule: none, no, some, partial, over some, full, not applicable or no rule;
 * combined with and/or.
 */
public enum Status {
    NONE, NO, SOME, PARTIAL, OVER_SOME, FULL, NA, NO_RULE;

    /**
     * NONE, NA and NO_RULE carry no rating and are skipped when combining.
     */
    private boolean isRated() { return this != NONE && this != NA && this != NO_RULE; }

    /** @return the weaker of two results; an unrated one yields to the other */
    public static Status and(Status a, Status b) {
        if (a == null || !a.isRated()) return b;
        if (b == null || !b.isRated()) return a;
        // and(SOME, FULL) gives SOME, and and(NA, FULL) gives FULL. With both unrated, the second
        // argument is returned.
        return a.ordinal() <= b.ordinal() ? a : b;
    }

    /** @return the stronger of two results; an unrated one yields to the other */
    public static Status or(Status a, Status b) {
        if (a == null || !a.isRated()) return b;
        if (b == null || !b.isRated()) return a;
        // or(SOME, FULL) gives FULL, and or(null, NA) gives NA.
        return a.ordinal() >= b.ordinal() ? a : b;
    }
}
