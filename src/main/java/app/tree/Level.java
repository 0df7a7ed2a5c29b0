/*
 * Five constants, Z first and MX last, so ordinal order follows the declaration order.
 */
package app.tree;

/** Percentage part of a modifier, from none to the maximum. */
public enum Level {
    Z, I, M, A, MX
}
