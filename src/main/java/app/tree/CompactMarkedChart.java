/*
 * Marked-node chart that only passes the session and a true flag to its base constructor.
 */
package app.tree;

/** The chart of the marked items, each labelled by its short name. */
public class CompactMarkedChart extends MarkedNodeChart {

    public CompactMarkedChart(Session session) {
        super(session, true);
    }
}
