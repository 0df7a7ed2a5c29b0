/*
 * The order of the constants sets their ordinal values, which grow with the bonus from Z.
 */
package app.tree;

/** Additive part of a modifier, from none to the largest bonus. */
public enum AdditiveBonus {
    Z, ML, L, S, MS
}
