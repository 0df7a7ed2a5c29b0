/*
 * Stores mode, index and magnitude, but getText formats only the magnitude, through
 * Names.formatValue.
 */
package app.tree;

/**
 * One cell of the scale table: the text of an order of magnitude in one display mode.
 */
class ScaleEntry {
    private final int mode;
    private final int index;
    private final double magnitude;

    ScaleEntry(int mode, int index, double magnitude) {
        this.mode = mode;
        this.index = index;
        this.magnitude = magnitude;
    }

    String getText() {
        return Names.formatValue(this.magnitude);
    }
}
