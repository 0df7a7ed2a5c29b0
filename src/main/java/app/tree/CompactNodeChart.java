/*
 * Node chart that only passes the session and a true flag to its base.
 */
package app.tree;

/** The chart of items, each labelled by its short name. */
public class CompactNodeChart extends NodeChart {

    public CompactNodeChart(Session session) {
        super(session, true);
    }
}
