/*
 * A LayoutManager that sizes columns and rows from the components' preferred sizes, with a fixed
 * gap between cells. measure finds the column widths and row heights, total sums them with gaps,
 * preferredLayoutSize adds the insets, and layoutContainer places the components in the same
 * row-major order. It keeps no per-component state: everything is read again from the container on
 * each call.
 */
package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a form as a grid, filled row by row: each column is as wide as its widest
 * component and each row as high as its highest, unlike a GridLayout whose cells are all
 * the same size. A count of 0 rows or columns follows from the other and the number of
 * components.
 */
public class FormGridLayout implements LayoutManager {

    /**
     * Pixels between neighbouring columns and rows; no gap before the first or after the last.
     */
    private static final int GAP = 4;

    private final int rows;
    private final int columns;

    public FormGridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * A positive column count always wins. Otherwise the columns are ceil(n / rows), at least 1:
     * rows 3 with 7 components gives 3 columns. With both counts 0 there is one column.
     */
    private int columnCount(Container parent) {
        int n = parent.getComponentCount();
        if (columns > 0) return columns;
        return rows > 0 ? Math.max(1, (n + rows - 1) / rows) : 1;
    }

    private int[][] measure(Container parent) {
        int n = parent.getComponentCount();
        int cols = columnCount(parent);
        // A declared row count above what the components need adds empty rows of height 0, which
        // still add a gap each. With 7 components in 2 columns there are 4 rows.
        int rowCount = Math.max(rows, (n + cols - 1) / cols);
        int[] widths = new int[cols];
        int[] heights = new int[rowCount];
        for (int i = 0; i < n; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            // Component i goes to column i % cols and row i / cols: with 2 columns, component 5
            // sets column 1 and row 2.
            widths[i % cols] = Math.max(widths[i % cols], d.width);
            heights[i / cols] = Math.max(heights[i / cols], d.height);
        }
        return new int[][] {widths, heights};
    }

    /**
     * For example, {50, 80} gives 50 + 80 + 4 = 134; an empty array gives 0.
     */
    private static int total(int[] sizes) {
        int sum = 0;
        for (int s : sizes) sum += s;
        return sum + GAP * Math.max(0, sizes.length - 1);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Holds the AWT tree lock so the components do not change while they are measured.
        synchronized (parent.getTreeLock()) {
            int[][] m = measure(parent);
            Insets in = parent.getInsets();
            return new Dimension(total(m[0]) + in.left + in.right, total(m[1]) + in.top + in.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so the layout never asks for less space than the components
        // want.
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int[][] m = measure(parent);
            int[] widths = m[0];
            int[] heights = m[1];
            Insets in = parent.getInsets();
            // extra width goes to the last column
            int extra = parent.getWidth() - in.left - in.right - total(widths);
            if (extra > 0 && widths.length > 0) widths[widths.length - 1] += extra;
            int cols = widths.length;
            int y = in.top;
            for (int r = 0; r < heights.length; r++) {
                int x = in.left;
                for (int c = 0; c < cols; c++) {
                    int i = r * cols + c;
                    // Stops at the last component, leaving the rest of the final row empty.
                    if (i >= parent.getComponentCount()) return;
                    Component comp = parent.getComponent(i);
                    comp.setBounds(x, y, widths[c], heights[r]);
                    x += widths[c] + GAP;
                }
                y += heights[r] + GAP;
            }
        }
    }

    /**
     * Both stay empty because the layout reads components by index from the container on each
     * call.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }
}
