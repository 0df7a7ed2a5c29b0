/*
 * Immutable level range. evaluate gives a signed distance outside the range, and toString writes
 * the range in the string constructor's forms, leaving open ends out.
 */
package app.tree;

/**
 * A level range of a filter (min..max, -99 and 100 standing for open ends). A level inside the
 * range gives 0, a level below it the negative distance to min, one above it the distance to max.
 */
public class Curve {
    static final int OPEN_MIN = -99;
    static final int OPEN_MAX = 100;

    private final int min;
    private final int max;

    public Curve(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** a range written as "min-max", "min", "-max" or "min-" */
    public Curve(String spec) {
        int lo = OPEN_MIN;
        int hi = OPEN_MAX;
        String text = spec == null ? "" : spec.trim();
        if (!text.isEmpty()) {
            // The dash search starts after the first character, and a leading dash always means an
            // open lower end. So "-15" gives -99..15, "5" gives 5..5, and "3-" gives 3..100.
            // Non-numeric parts throw NumberFormatException.
            int dash = text.indexOf('-', 1);
            if (text.startsWith("-")) {
                hi = Integer.parseInt(text.substring(1).trim());
            } else if (dash < 0) {
                lo = hi = Integer.parseInt(text);
            } else {
                lo = Integer.parseInt(text.substring(0, dash).trim());
                String rest = text.substring(dash + 1).trim();
                if (!rest.isEmpty()) hi = Integer.parseInt(rest);
            }
        }
        this.min = lo;
        this.max = hi;
    }

    public double evaluate(double level) {
        if (level < min) return level - min;
        if (level > max) return level - max;
        return 0.0;
    }

    public int valueAt(double level) {
        // Rounds the distance: with range 10..20, level 9.6 gives -0.4, which rounds to 0.
        return (int) Math.round(evaluate(level));
    }

    @Override
    public String toString() {
        // For example, (3, 100) prints "3-" and (-99, 100) prints "-".
        if (min == max) return String.valueOf(min);
        StringBuilder sb = new StringBuilder();
        if (min > OPEN_MIN) sb.append(min);
        sb.append('-');
        if (max < OPEN_MAX) sb.append(max);
        return sb.toString();
    }
}
