/*
 * Two-valued enum with no behaviour of its own.
 */
package app.tree;

/**
 * Where a rating comes from.
 */
enum Source {
    METHOD,
    PROPERTY
}
