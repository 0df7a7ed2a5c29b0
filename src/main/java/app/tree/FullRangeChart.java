package app.tree;

/** The range chart with both the levels and the weights. */
public class FullRangeChart extends RangeChart {

    /**
     * Passes false to the RangeChart constructor; everything else is inherited.
     */
    public FullRangeChart(Session session) {
        super(session, false);
    }
}
