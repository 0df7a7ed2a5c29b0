/*
 * Three-way summary of how many of a node's children are in a state, with SOME lying between NONE
 * and ALL.
 */
package app.tree;

/**
 * How many of a node's children are in a state: none, some, or all.
 */
enum ChildStatus {
    NONE,
    SOME,
    ALL
}
