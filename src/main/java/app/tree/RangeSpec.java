/*
 * Holds an immutable pair of lower and upper columns, set once at construction with no check on
 * their order.
 */
package app.tree;

/**
 * A range of columns, from a lower to an upper one.
 */
class RangeSpec {
    private final Column lower;
    private final Column upper;

    RangeSpec(Column lower, Column upper) {
        this.lower = lower;
        this.upper = upper;
    }

    Column getLower() {
        return this.lower;
    }

    Column getUpper() {
        return this.upper;
    }
}
