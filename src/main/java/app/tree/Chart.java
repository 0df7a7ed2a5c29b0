/*
 * Immutable holder of what a computed chart needs: a caption, a value series, bounds and an
 * ItemRegistry3 dataset. The getters hand each one out as the reference they were given.
 */
package app.tree;

/** A computed chart: its caption, the categories, the value bounds and the data series. */
public class Chart {

    private final String caption;
    private final ValueList series;
    private final Bounds bounds;
    private final ItemRegistry3 dataset;

    public Chart(String caption, ValueList series, Bounds bounds, ItemRegistry3 dataset) {
        this.caption = caption;
        this.series = series;
        this.bounds = bounds;
        this.dataset = dataset;
    }

    public ValueList getSeries() {
        return series;
    }

    /** The categories along the chart's axis. */
    public ValueList getAxes() {
        return series;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public ItemRegistry3 getDataset() {
        return dataset;
    }

    @Override
    public String toString() {
        // A null caption shows as empty text.
        return caption == null ? "" : caption;
    }
}
