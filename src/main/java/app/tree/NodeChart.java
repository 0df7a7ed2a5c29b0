/*
 * Turns a list of items into a chart with one series. The axis has one category per item, keyed by
 * its name and labelled by its title or its name, and the values are the items' scores. Subclasses
 * can change the labels and values through labelOf and valueOf.
 */
package app.tree;

import java.util.List;

/**
 * Builds a chart of items: a category for each item, one series of their scores. The full
 * form labels an item by its title, the compact form by its name.
 */
public class NodeChart {

    protected final Session session;
    private final boolean compact;

    protected NodeChart(Session session, boolean compact) {
        this.session = session;
        this.compact = compact;
    }

    protected String labelOf(Item item) {
        return compact ? item.getName() : item.getTitle();
    }

    protected double valueOf(Item item) {
        Double score = item.getScore();
        // An item without a score is plotted as zero.
        return score == null ? 0.0 : score;
    }

    /** The chart of the items; on the given scale, else on one that spans their values. */
    public Chart build(List<Item> nodes, Bounds scale) {
        ValueList axis = new ValueList(null);
        for (Item item : nodes) axis.add(item.getName(), labelOf(item));
        DataSeries2 series = new DataSeries2(null, nodes.size());
        // The range starts at zero, so it always includes zero. Scores 3 and 7 give a min of 0 and
        // a max of 7, while scores -2 and 5 give -2 and 5.
        double min = 0.0;
        double max = 0.0;
        for (Item item : nodes) {
            double value = valueOf(item);
            min = Math.min(min, value);
            max = Math.max(max, value);
            series.add(value);
        }
        ItemRegistry3 data = new ItemRegistry3();
        data.add(series);
        // A scale passed in always wins; a scale is built from the span found above only when none
        // is given.
        return new Chart(null, axis, scale != null ? scale : Bounds.create(session, min, max, true), data);
    }
}
