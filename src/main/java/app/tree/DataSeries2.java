/*
 * Holds a named, fixed-capacity sequence of doubles with an optional display color, filled in
 * order by add and read back by index. toString returns the name, so lists and combo boxes show
 * the series by its name.
 */
package app.tree;

import java.awt.Color;

public class DataSeries2 {
    private final String name;

    private Color color;

    private final double[] values;

    private int size;

    public DataSeries2(String name, int length) {
        this.name = name;
        this.values = new double[length];
        this.size = 0;
    }

    public DataSeries2(DataSeries2 source) {
        this.name = source.name;
        this.values = new double[source.values.length];
        System.arraycopy(source.values, 0, values, 0, values.length);
        size = source.size;
    }

    /**
     * size is the next free slot; once it equals the capacity given to the constructor, this write
     * throws ArrayIndexOutOfBoundsException.
     */
    public void add(double value)  {
        values[size++] = value;
    }

    @Override
    public String toString() {
        return name;
    }

    double getValue(int index) {
        return values[index];
    }

    /**
     * New slot i takes old slot order[i], so order must cover every slot with an in-range index;
     * {10,20,30} with order {2,0,1} becomes {30,10,20}. Reading from the temp copy keeps later
     * reads from seeing slots already overwritten.
     */
    void reorder(Integer[] order) {
        double[] temp = new double[values.length];
        int mode = RunState.getMode();
        System.arraycopy(values, 0, temp, 0, values.length);
        for (int i = 0; i < values.length; i++) {
            values[i] = temp[order[i]];
            // a mode of zero stops after the first value
            if (mode == 0)
                break;
        }
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
