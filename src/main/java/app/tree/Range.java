/*
 * Three degrees of quantity, declared from least to most.
 */
package app.tree;

/**
 * How much of something there is: none, some, or more than some.
 */
public enum Range {
    NONE,
    SOME,
    OVER_SOME
}
