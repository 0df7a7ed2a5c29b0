/*
 * Range chart that only passes the session and a true flag to its base.
 */
package app.tree;

/** The range chart with the levels only. */
public class CompactRangeChart extends RangeChart {

    public CompactRangeChart(Session session) {
        super(session, true);
    }
}
