/*
 * Handles presses on an ItemTable column header. The pointer's X is mapped to a model column, and
 * the press then toggles the check column, sorts or reverse-sorts a sortable column, or selects a
 * filter-bar page. Each branch can jump out of the labelled block to the final
 * fireTableDataChanged, which runs on every press.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ColumnHeaderListener extends MouseAdapter {

    final ItemTable owner;


    private ColumnHeaderListener(ItemTable table) {

        this.owner = table;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        boolean headless = BasePanel.isHeadless();

        int modelColIndex;
        // This is the view index under the pointer, converted to a model index below so that
        // reordered columns still resolve correctly.
        int col = ItemTable.getColumnModel(owner).getColumnIndexAtX(mouseEvent.getX());

        handled:
        {
            // The assignment sits inside the condition because every later branch uses
            // modelColIndex. Outside headless mode, a check-column press goes on to the sort
            // checks.
            if ((modelColIndex = ItemTable.getTable(owner).convertColumnIndexToModel(col)) == ItemTable.getTableModel(owner).checkColumn) {
                ItemTable.getTableModel(owner).toggleAll();
                if (headless) {
                    break handled;
                }
            }

            // A non-null getColumnWidth result marks the column as sortable and is the key handed
            // to sortBy and reverseSort.
            if (ItemTable.getTableModel(owner).getColumnWidth(modelColIndex) != null) {

                if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
                    ItemTable.getTableModel(owner).sortBy(ItemTable.getTableModel(owner).getColumnWidth(modelColIndex));
                    ItemTable.getTable(owner).getTableHeader().repaint();
                    ItemTable.getTable(owner).repaint();
                    if (ItemTable.getSortListener(owner) == null) {
                        break handled;
                    }
                    ItemTable.applySort(owner, ItemTable.getSortState(owner));
                    if (headless) {
                        break handled;
                    }
                }

                // Any press that is not a right press ends here, so a left press never reaches
                // reverseSort or the page selection.
                if (!SwingUtilities.isRightMouseButton(mouseEvent)) {
                    break handled;
                }
                ItemTable.getTableModel(owner).reverseSort(ItemTable.getTableModel(owner).getColumnWidth(modelColIndex));
                ItemTable.getTable(owner).repaint();
                ItemTable.getTable(owner).getTableHeader().repaint();
                if (headless) {
                    break handled;
                }
            }

            if (ItemTable.getTableModel(owner).sortColumn(modelColIndex) != null) {
                ItemTable.getHost(owner).getFilterBar().selectPage(ItemTable.getTableModel(owner).sortColumn(modelColIndex));
                ItemTable.getTable(owner).repaint();
                ItemTable.getTable(owner).getTableHeader().repaint();
            }
        }

        // This runs on every press, even one that changed nothing.
        ItemTable.getTableModel(owner).fireTableDataChanged();
    }


    /**
     * The marker is ignored, and this constructor only forwards to the private one.
     */
    ColumnHeaderListener(ItemTable table, final PropertySource marker) {
        this(table);
    }
}
