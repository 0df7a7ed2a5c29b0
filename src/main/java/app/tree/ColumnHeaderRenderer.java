/*
 * Reports the table model's sort mode as the sorted column, so the header mark follows it.
 */
package app.tree;

/** Header renderer of the result table: marks the column it is sorted by. */
class ColumnHeaderRenderer extends SortHeaderRenderer {

    final ResultTablePanel panel;

    ColumnHeaderRenderer(ResultTablePanel panel) {
        this.panel = panel;
    }

    @Override
    int sortedColumn() {
        return ResultTablePanel.getTableModel(panel).getSortMode();
    }
}
