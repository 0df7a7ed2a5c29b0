/*
 * Four constants, UNSET first, with no behaviour of their own.
 */
package app.tree;

/** The state of a record (record properties). */
enum StateOption {
    UNSET, OPEN, IN_PROGRESS, CLOSED
}
