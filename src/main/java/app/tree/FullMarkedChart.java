package app.tree;

/** The chart of the marked items, each labelled by its title. */
public class FullMarkedChart extends MarkedNodeChart {

    /**
     * Passes false to the MarkedNodeChart constructor; everything else is inherited.
     */
    public FullMarkedChart(Session session) {
        super(session, false);
    }
}
