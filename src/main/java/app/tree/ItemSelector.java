/*
 * Keeps a fixed copy of the columns on offer, plus a set of chosen ones, updated one column at a
 * time by setSelected.
 */
package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A list of columns to choose from and those of them that are chosen. */
public class ItemSelector {

    private final List<Column> items;
    /**
     * The LinkedHashSet keeps columns in the order they were chosen, and choosing a column twice
     * keeps it only once.
     */
    private final Set<Column> selection = new LinkedHashSet<>();

    public ItemSelector(List<Column> items) {
        // Copies the list, so later changes to the caller's list don't change what is on offer.
        this.items = new ArrayList<>(items);
    }

    public List<Column> getItems() {
        return items;
    }

    public Set<Column> getSelection() {
        return selection;
    }

    public void setSelected(Column column, boolean selected) {
        if (selected) selection.add(column); else selection.remove(column);
    }
}
