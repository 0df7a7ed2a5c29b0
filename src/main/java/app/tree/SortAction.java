/*
 * Menu action that flips a sort order each time it runs. It sorts a main window's current item
 * table by title through that table's model. Otherwise it sorts the permanently focused JTable by
 * its first column through a Swing row sorter. Both paths share one descending flag.
 */
package app.tree;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/** Sorts the rows: a view window's items by title (each use turns the order), else the focused table by its first column. */
class SortAction extends AbstractAction {
    private final MainWindow window;
    /**
     * Starts false, so the first use sorts ascending. It is flipped after every sort.
     */
    private boolean descending;

    SortAction(MainWindow window) {
        Messages.register(this);
        this.window = window;
    }

    SortAction(RecordWindow window) {
        Messages.register(this);
        // Built from a record window, the action keeps no window, so it only ever sorts the
        // focused table.
        this.window = null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = window == null ? null : window.getCurrentView();
        if (view instanceof ItemTable) {
            // Titles compare ignoring case.
            Comparator<Item> byTitle = Comparator.comparing(Item::getTitle, String.CASE_INSENSITIVE_ORDER);
            ItemTable.Model model = ((ItemTable) view).getModel();
            if (descending) {
                model.reverseSort(byTitle);
            } else {
                model.sortBy(byTitle);
            }
            descending = !descending;
            return;
        }
        // The permanent focus owner is used so that the table still counts while a menu holds
        // temporary focus.
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (focus instanceof JTable) {
            JTable table = (JTable) focus;
            // Turning on automatic sorters gives the table a row sorter, so getRowSorter below is
            // not null.
            table.setAutoCreateRowSorter(true);
            table.getRowSorter().setSortKeys(java.util.Collections.singletonList(
                    new RowSorter.SortKey(0, descending ? SortOrder.DESCENDING : SortOrder.ASCENDING)));
            // A focus owner that is not a JTable leaves the flag unchanged.
            descending = !descending;
        }
    }
}
