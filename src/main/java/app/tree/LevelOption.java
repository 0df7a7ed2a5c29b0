/*
 * Four constants: UNSET first, then LOW, MEDIUM and HIGH.
 */
package app.tree;

/** A level of a record: its level, scope and mode (record properties). */
enum LevelOption {
    UNSET, LOW, MEDIUM, HIGH
}
