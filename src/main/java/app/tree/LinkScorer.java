/*
 * Turns a node's amount into a number through Amount.toValue: its empty value, its amount for one
 * item, or its level at a column's index. A missing node, or a missing column in the last case,
 * yields 0.0.
 */
package app.tree;

/**
 * Estimates how much of a score passes a link of a lineage: the level of the linked node, for
 * all items or for one; and, per column, the share the node takes away at the column's position.
 */
final class LinkScorer {

    static double estimate(TreeNode3 step, Ability key, Account branch) {
        return step == null ? 0.0 : Amount.toValue(step.getEmptyValue());
    }

    static double estimate(TreeNode3 step, Ability key, Account branch, NamedItem item) {
        return step == null ? 0.0 : Amount.toValue(step.getAmountFor(item));
    }

    static double estimate(Category3 kind, TreeNode3 step, Account branch, Column column) {
        return step == null || column == null ? 0.0 : Amount.toValue(step.getLevelAt(column.getIndex()));
    }
}
