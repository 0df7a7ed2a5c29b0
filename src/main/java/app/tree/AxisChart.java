/*
 * A NodeChart for a session, built with its flag set to false.
 */
package app.tree;

/** The chart of the items along an axis, by their scores. */
public class AxisChart extends NodeChart {

    public AxisChart(Session session) {
        super(session, false);
    }
}
