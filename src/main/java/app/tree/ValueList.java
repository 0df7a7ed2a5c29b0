/*
 * Ordered list of chart categories kept as two parallel lists, so index i holds the key and the
 * label of the same category.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The named categories of a chart's axis: one key and one display label per category. */
public class ValueList {

    private final String name;
    private final List<String> keys = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    public ValueList(String name) {
        this.name = name;
    }

    /**
     * Keys and labels are always appended together, which keeps both lists the same length;
     * duplicate keys are kept.
     */
    public void add(String key, String label) {
        keys.add(key);
        labels.add(label);
    }

    /** Adds a category whose key is its label. */
    public void add(String label) {
        add(label, label);
    }

    public int size() {
        return keys.size();
    }

    /** The number of values a series over these categories holds. */
    public int getValues() {
        // Equals size(), because a series gets one value per category.
        return keys.size();
    }

    /** The number of labels, one per category. */
    public int getLabels() {
        return labels.size();
    }

    public String getLabel(int index) {
        return labels.get(index);
    }

    @Override
    public String toString() {
        return name;
    }
}
