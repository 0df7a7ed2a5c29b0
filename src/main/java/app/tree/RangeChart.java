/*
 * Turns a list of items into a Chart: one category per item, a level series, a weight series
 * unless compact, and a value scale starting at zero.
 */
package app.tree;

import java.util.List;

/**
 * Builds the chart of a range of items along an axis: for each item its level and its
 * weight, as two series. The compact form shows the levels only.
 */
public class RangeChart {

    protected final Session session;
    private final boolean compact;

    protected RangeChart(Session session, boolean compact) {
        this.session = session;
        this.compact = compact;
    }

    public Chart build(List<Item> axis, Bounds scale) {
        ValueList categories = new ValueList(null);
        // Categories are keyed by name and labelled by name in compact form, by title otherwise.
        for (Item item : axis) categories.add(item.getName(), compact ? item.getName() : item.getTitle());
        DataSeries2 levels = new DataSeries2(null, axis.size());
        DataSeries2 weights = new DataSeries2(null, axis.size());
        // max starts at 0, so the default scale never ends below zero; e.g. levels 3 and 5 with
        // weights 7 and 2 give 0 to 7, and an empty axis gives 0 to 0.
        double max = 0.0;
        for (Item item : axis) {
            levels.add(item.getLevel());
            weights.add(item.getWeight());
            max = Math.max(max, Math.max(item.getLevel(), item.getWeight()));
        }
        ItemRegistry3 data = new ItemRegistry3();
        data.add(levels);
        // The weights are collected either way but left out of the chart in compact form.
        if (!compact) data.add(weights);
        // A given scale is used as is; only a null one is derived from the data.
        return new Chart(null, categories, scale != null ? scale : Bounds.create(session, 0.0, max, true), data);
    }
}
