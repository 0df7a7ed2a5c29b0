/*
 * Four record kinds, with UNSET declared first.
 */
package app.tree;

/** The kind of a record (record properties). */
enum KindOption {
    UNSET, INTERNAL, EXTERNAL, SHARED
}
