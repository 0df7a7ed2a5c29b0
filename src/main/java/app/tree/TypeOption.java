/*
 * Fixed set of record types in declared order, with UNSET first.
 */
package app.tree;

/** The type of a record (record properties). */
enum TypeOption {
    UNSET, PRIMARY, SECONDARY, DERIVED, EXTERNAL
}
