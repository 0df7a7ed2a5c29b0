/*
 * Pop-up item whose action asks a supplier for the list at click time and reorders that list's
 * model in place. The static sort copies the elements out, sorts the copy and writes it back.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;

/**
 * List pop-up entry that sorts the list by name: order 0 ascending, 1 descending.
 */
class SortMenuItem extends JMenuItem {
    private static final long serialVersionUID = 1L;

    SortMenuItem(ListPopupHandler handler, int order) {
        // The list is fetched on each click, so the entry acts on whatever list the handler gives
        // at that moment.
        this(() -> ListPopupHandler.getList(handler), order);
    }

    /** Sorts the list that list gives when chosen. */
    SortMenuItem(Supplier<JList> list, int order) {
        // The label is a triangle pointing up for order 0 and down for any other value.
        super(new AbstractAction(order == 0 ? "\u25B2" : "\u25BC") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Any order other than 0 sorts descending.
                sort(list.get(), order != 0);
            }
        });
    }

    /** Sorts the items of a list by their text, keeping the selected item selected. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void sort(JList list, boolean descending) {
        // Lists with any other kind of model are left untouched.
        if (!(list.getModel() instanceof DefaultListModel))
            return;
        DefaultListModel model = (DefaultListModel) list.getModel();
        // Remembered before clearing, since emptying the model drops the selection.
        Object selected = list.getSelectedValue();
        java.util.List<Object> items = new java.util.ArrayList<>();
        for (int i = 0; i < model.size(); i++)
            items.add(model.get(i));
        // Elements compare by their String.valueOf text, ignoring case, so a null element compares
        // as "null".
        java.util.Comparator<Object> byText = java.util.Comparator.comparing(String::valueOf,
                String.CASE_INSENSITIVE_ORDER);
        // List.sort is stable, so elements with equal text keep their relative order in either
        // direction.
        items.sort(descending ? byText.reversed() : byText);
        model.clear();
        for (Object item : items)
            model.addElement(item);
        // The old selection is selected again and scrolled into view.
        if (selected != null)
            list.setSelectedValue(selected, true);
    }
}
