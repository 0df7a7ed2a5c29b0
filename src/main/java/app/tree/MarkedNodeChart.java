/*
 * NodeChart variant whose value for each item is its weight. The public constructor passes false
 * for compact; subclasses may choose either.
 */
package app.tree;

/** The chart of the marked items; an item's value is its weight. */
public class MarkedNodeChart extends NodeChart {

    public MarkedNodeChart(Session session) {
        this(session, false);
    }

    protected MarkedNodeChart(Session session, boolean compact) {
        super(session, compact);
    }

    @Override
    protected double valueOf(Item item) {
        return item.getWeight();
    }
}
