/*
 * Enumerates the four region values a record's properties can hold.
 */
package app.tree;

/** The region of a record (record properties). */
enum RegionOption {
    UNSET, LOCAL, NATIONAL, INTERNATIONAL
}
