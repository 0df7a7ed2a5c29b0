/*
 * Builds a chart with one category per axis item and one series per selected item. Each series has
 * a value for every axis item: that item's score when it lies under the selected item, else 0. The
 * largest value found sets the upper bound of the chart's value range, which starts at 0.
 */
package app.tree;

import java.util.List;

/**
 * The chart of selected items along an axis: a series for each selected item, holding the
 * score of each axis item that lies in the selected item's subtree (else nothing).
 */
public class FilteredLayout {

    public static Chart build(String caption, Session session, List<Item> selected, List<Item> axis) {
        ValueList categories = new ValueList(caption);
        // Categories follow the axis order, and each series adds its values in the same order, so
        // the value at index i belongs to axis item i.
        for (Item item : axis) categories.add(item.getName(), item.getTitle());
        ItemRegistry3 data = new ItemRegistry3();
        // Starts at 0, so with no selected items, or only zero or negative values, the range is 0
        // to 0.
        double max = 0.0;
        for (Item chosen : selected) {
            DataSeries2 series = new DataSeries2(chosen.getTitle(), axis.size());
            for (Item item : axis) {
                // A null score counts as 0, the same as an item outside the subtree.
                double value = isWithin(item, chosen) && item.getScore() != null ? item.getScore() : 0.0;
                max = Math.max(max, value);
                series.add(value);
            }
            data.add(series);
        }
        return new Chart(caption, categories, Bounds.create(session, 0.0, max, true), data);
    }

    /**
     * Walks from the item up through getParent, comparing by identity, so an item counts as within
     * itself. For example, an axis item whose grandparent is the chosen item matches after two
     * steps up.
     */
    static boolean isWithin(Item item, Item ancestor) {
        for (Item node = item; node != null; node = node.getParent()) {
            if (node == ancestor) return true;
        }
        return false;
    }
}
