/*
 * Scale holding one fixed value whose text comes from Scale.format mode 2; its grid index is
 * looked up once and cached.
 */
package app.tree;

public class FixedScale extends Scale {

    private final double value;
    /**
     * -1 marks the grid index as not yet looked up by getIndex.
     */
    private int cachedIndex = -1;

    FixedScale(double value) {
        this.value = value;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String getText() {
        return format(2);
    }

    @Override
    public void writeTo(ReportBuilder writer, int format) {
        boolean quiet = Node2.isQuiet();
        if (format == 2) {
            writer.appendDouble(value);
            if (!quiet)
                return;
        }

        writer.appendString(format(format));
    }

    @Override
    public int getIndex() {
        // The value is final, so the index from Scale.findIndex is computed on the first call and
        // reused afterwards.
        if (cachedIndex < 0) {
            cachedIndex = findIndex(value);
        }
        return cachedIndex;
    }

    @Override
    public String toString() {
        return format(2);
    }
}
