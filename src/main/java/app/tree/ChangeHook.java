/*
 * Callback interface whose one method takes the changed node, the column's detail and the level.
 */
package app.tree;

/** Told of each cell that an import into the tree-table editor changes. */
interface ChangeHook {

    void onChange(Node2 target, AuditDetail column, ApiLevel type);
}
