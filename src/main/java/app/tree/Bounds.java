/*
 * Builds axis scales either from a min–max range split into at most five steps or from labels
 * added one by one. Labels and values are kept in two parallel lists that every add extends
 * together, so index i of one list always pairs with index i of the other.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The scale of a chart's value axis: its labelled values from the lowest to the highest.
 * Made from a range (evenly spaced steps) or label by label.
 */
public class Bounds {

    private static final int STEPS = 5;
    private final String name;
    private final boolean numeric;
    private final List<String> labels = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public Bounds(String name, boolean numeric) {
        this.name = name;
        this.numeric = numeric;
    }

    /** A scale over the range, in even steps; rounded to whole numbers where asked. */
    public static Bounds create(Session session, double min, double max, boolean round) {
        Bounds bounds = new Bounds(null, true);
        // A reversed range is swapped first, so create(s, 10, 0, r) scales from 0 to 10.
        if (max < min) {
            double t = min;
            min = max;
            max = t;
        }
        double step = (max - min) / STEPS;
        // Rounded steps are at least 1; for example, the range 0..7 gives a step of 1.4, which is
        // rounded up to 2.
        if (round) step = Math.max(1.0, Math.ceil(step));
        // When min equals max, the step would be zero; with a step of 1, the first value already
        // reaches max, so the scale holds a single value.
        if (step <= 0) step = 1.0;
        for (int i = 0; i <= STEPS; i++) {
            double value = min + i * step;
            bounds.addValue(round ? Long.toString(Math.round(value)) : Double.toString(value), value);
            // Stops at the first value that reaches max, so a rounded step can overshoot: 0..7
            // with a step of 2 gives 0, 2, 4, 6 and 8.
            if (value >= max) break;
        }
        return bounds;
    }

    private void addValue(String label, double value) {
        labels.add(label);
        values.add(value);
    }

    public void add(String label, int value) {
        addValue(label, value);
    }

    public void addLabel(String label, int value) {
        addValue(label, value);
    }

    public int size() {
        return values.size();
    }

    public double valueAt(int index) {
        return values.get(index);
    }

    public String labelAt(int index) {
        return labels.get(index);
    }
}
