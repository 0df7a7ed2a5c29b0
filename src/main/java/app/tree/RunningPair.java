/*
 * Feeds each added value into both running totals, x and y, and reads each back with 0.0 as the
 * default.
 */
package app.tree;

class RunningPair {

    RunningTotal xStats = new RunningTotal();
    RunningTotal yStats = new RunningTotal();

    private RunningPair() {}

    void add(double value) {
        xStats.add(value);
        yStats.add(value);
    }

    double getX() {
        return xStats.getOrDefault(0.0);
    }

    double getY() {
        return yStats.getOrDefault(0.0);
    }

    /**
     * Ignores the holder and delegates to the private constructor.
     */
    RunningPair(EmptyHolder3 holder) {
        this();
    }

}
