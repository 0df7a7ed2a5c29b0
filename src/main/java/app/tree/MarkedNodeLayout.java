/*
 * Builds one data series that counts, for every axis item, the marked items within it. The axis
 * items' names and titles become the categories, and the value range runs from zero to the largest
 * count.
 */
package app.tree;

import java.util.List;

/** The chart of marked items along an axis: for each axis item, how many of them lie in its subtree. */
public class MarkedNodeLayout {

    public static Chart build(String caption, Session session, List<Item> marked, List<Item> axis) {
        ValueList categories = new ValueList(caption);
        for (Item item : axis) categories.add(item.getName(), item.getTitle());
        DataSeries2 counts = new DataSeries2(caption, axis.size());
        int max = 0;
        for (Item item : axis) {
            int count = 0;
            for (Item node : marked) {
                // Items are tested pairwise, so one marked item counts for every axis item it lies
                // within, and the cost grows with axis size times marked size.
                if (FilteredLayout.isWithin(node, item)) count++;
            }
            max = Math.max(max, count);
            counts.add(count);
        }
        ItemRegistry3 data = new ItemRegistry3();
        data.add(counts);
        // An empty axis or no matches leaves max at 0, giving a range of 0 to 0.
        return new Chart(caption, categories, Bounds.create(session, 0.0, max, true), data);
    }
}
