/*
 * NodeChart for the session, built with false as its flag and adding nothing else.
 */
package app.tree;

/** The chart of the items that are shown (the caller leaves out the hidden ones). */
public class VisibleNodeChart extends NodeChart {

    public VisibleNodeChart(Session session) {
        super(session, false);
    }
}
