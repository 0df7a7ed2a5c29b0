package app.tree;

/** The chart of items, each labelled by its title. */
public class FullNodeChart extends NodeChart {

    /**
     * Passes false to the NodeChart constructor; everything else is inherited.
     */
    public FullNodeChart(Session session) {
        super(session, false);
    }
}
