/*
 * Scales a rate by a share clamped to at most 1, and a zero or negative share yields zero.
 */
package app.tree;

/**
 * Turns a base rate into the rate that accrues for a solved share (0..1) of it.
 */
public class Accrual {
    private final Session session;

    public Accrual(Session session) {
        this.session = session;
    }

    public double apply(double rate, double share) {
        if (share <= 0.0)
            return 0.0;
        // Example: rate 4 with share 0.5 gives 2, and with share 1.5 gives 4.
        return rate * Math.min(share, 1.0);
    }
}
