/*
 * Sums the values added; the empty flag lets getOrDefault tell "nothing added" apart from a sum of
 * zero.
 */
package app.tree;

/** A running total of the values added; its value is the default until one is added. */
class RunningTotal {

    private double total;
    private boolean empty = true;

    void add(double value) {
        total += value;
        empty = false;
    }

    double getOrDefault(double fallback) {
        return empty ? fallback : total;
    }
}
