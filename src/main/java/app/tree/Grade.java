/*
 * Constants are declared from none to maximum, so their ordinal order follows the grade.
 */
package app.tree;

/** Combined grade of a modifier: none, low, medium, high, maximum. */
public enum Grade {
    Z, B, M, A, MA
}
