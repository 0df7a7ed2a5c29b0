/*
 * Enum of four constants, UNSET first, with no behaviour.
 */
package app.tree;

/** The status of a record (record properties). */
enum StatusOption {
    UNSET, DRAFT, ACTIVE, RETIRED
}
