/*
 * Places components on a grid of column and row size specs. Each component is mapped to an
 * inclusive cell rectangle parsed from its constraint when it is added. sizes() resolves one axis
 * by first fixing pixel and preferred tracks and then dividing the remainder among fill tracks.
 * layoutContainer adds up track sizes and gaps to set each component's bounds. Rows can be
 * inserted or appended later, shifting existing cell indices.
 */
package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A grid layout with sized columns and rows: a size of 1 or more is in pixels, PREFERRED
 * (-2) takes the largest preferred size in it, FILL (-1) shares what space is left, and a
 * size between 0 and 1 is treated as FILL. A component's constraint is "col, row" or
 * "col1, row1, col2, row2"; a constraint whose column part is missing places the
 * component in the next free cell of its row that is not a fixed-size spacer column.
 */
class TableLayout implements LayoutManager2 {

    static final double FILL = -1.0;
    static final double PREFERRED = -2.0;

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final List<Double> columns = new ArrayList<>();
    private final List<Double> rows = new ArrayList<>();
    /**
     * Each value is {first column, first row, last column, last row}, all inclusive. A component
     * without an entry is never positioned.
     */
    private final Map<Component, int[]> cells = new HashMap<>();
    private int hGap;
    private int vGap;

    TableLayout(double[] columns, double[] rows) {
        for (double c : columns) this.columns.add(c);
        for (double r : rows) this.rows.add(r);
    }

    void setHGap(int gap) {
        hGap = gap;
    }

    void setVGap(int gap) {
        vGap = gap;
    }

    void setGap(int gap) {
        hGap = gap;
        vGap = gap;
    }

    int getRowCount() {
        return rows.size();
    }

    void insertRow(int index, double size) {
        // The index is clamped to 0..size, so an out-of-range insert lands at an end.
        rows.add(Math.max(0, Math.min(index, rows.size())), size);
        for (int[] cell : cells.values()) {
            // Cells starting or ending at or after the new row move down by one, so a cell
            // spanning the insertion point grows by a row.
            if (cell[1] >= index) cell[1]++;
            if (cell[3] >= index) cell[3]++;
        }
    }

    /** Adds a row at the end and returns its index. */
    int nextRow() {
        rows.add(PREFERRED);
        return rows.size() - 1;
    }

    void setRowSize(int row, double size) {
        while (rows.size() <= row) rows.add(PREFERRED);
        // Missing rows up to the index are first appended as PREFERRED. For example, setRowSize(5,
        // 20) on three rows adds rows 3, 4 and 5, then sets row 5 to 20.
        rows.set(row, size);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // String.valueOf turns a null constraint into "null", which parse treats as partial.
        cells.put(comp, parse(String.valueOf(constraints)));
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        cells.remove(comp);
    }

    private int[] parse(String constraint) {
        // Any "null" in the text, such as "null, 3" from an absent column value, switches to
        // placing by row only.
        boolean partial = constraint.contains("null");
        List<Integer> numbers = new ArrayList<>();
        Matcher m = NUMBER.matcher(constraint);
        while (m.find()) numbers.add(Integer.parseInt(m.group()));
        // Digits are found whatever the separators, so "1, 2, 3, 4" spans columns 1 to 3 and rows
        // 2 to 4.
        if (!partial && numbers.size() >= 4) {
            return new int[] {numbers.get(0), numbers.get(1), numbers.get(2), numbers.get(3)};
        }
        if (!partial && numbers.size() >= 2) {
            // Two numbers give a single cell, so "2, 5" becomes {2, 5, 2, 5}.
            return new int[] {numbers.get(0), numbers.get(1), numbers.get(0), numbers.get(1)};
        }
        // The row is the last number found, or the last existing row when there is none, or 0 when
        // the grid has no rows. For example, "null, 3" uses row 3.
        int row = numbers.isEmpty() ? Math.max(0, rows.size() - 1) : numbers.get(numbers.size() - 1);
        int col = nextFreeColumn(row);
        int lastCol = col;
        // A partial constraint with two or more numbers spans to the last non-spacer column. For
        // example, with columns [FILL, 10, FILL, PREFERRED] and column 0 free, lastCol is 3, so
        // the span also covers the spacer.
        if (numbers.size() >= 2) {
            for (int c = col; c < columns.size(); c++) {
                if (!isSpacer(c)) lastCol = c;
            }
        }
        return new int[] {col, row, lastCol, row};
    }

    /** A column of a fixed pixel size only keeps others apart. */
    private boolean isSpacer(int col) {
        // FILL, PREFERRED and fractions are all below 1, so only pixel columns count as spacers.
        return columns.get(col) >= 1.0;
    }

    /** The first column after the row's occupied cells that is not a spacer. */
    private int nextFreeColumn(int row) {
        int col = 0;
        for (int[] cell : cells.values()) {
            // Every cell whose row span covers this row pushes the start past its last column. An
            // empty cell left of the rightmost occupied one is therefore not reused.
            if (cell[1] <= row && row <= cell[3]) col = Math.max(col, cell[2] + 1);
        }
        while (col < columns.size() && isSpacer(col)) col++;
        // The result is clamped to the last column, so a full row yields the last column again
        // rather than an index past the grid. With no columns it yields 0.
        return Math.min(col, Math.max(0, columns.size() - 1));
    }

    /**
     * A negative available size means measuring, where fill tracks take their preferred size
     * instead of a share.
     */
    private int[] sizes(List<Double> specs, int available, boolean horizontal, Container parent, int gap) {
        int n = specs.size();
        int[] result = new int[n];
        // The gaps between tracks (n - 1 of them) are counted as used before the leftover is
        // shared.
        int used = gap * Math.max(0, n - 1);
        int fills = 0;
        for (int i = 0; i < n; i++) {
            double spec = specs.get(i);
            if (spec >= 1.0) {
                // Pixel sizes are truncated, so 12.7 becomes 12.
                result[i] = (int) spec;
            } else if (spec == PREFERRED) {
                result[i] = preferred(i, horizontal, parent);
            } else {
                fills++;
                continue;
            }
            used += result[i];
        }
        if (fills > 0 && available >= 0) {
            // Integer division drops any remainder, and a negative leftover becomes 0. For
            // example, 300 available, 100 used and two fill tracks give 100 each.
            int share = Math.max(0, (available - used) / fills);
            for (int i = 0; i < n; i++) {
                double spec = specs.get(i);
                // This matches FILL, fractional and any other spec below 1 except PREFERRED, the
                // same tracks counted as fills above.
                if (!(spec >= 1.0) && spec != PREFERRED) result[i] = share;
            }
        } else if (fills > 0) {
            for (int i = 0; i < n; i++) {
                double spec = specs.get(i);
                if (!(spec >= 1.0) && spec != PREFERRED) result[i] = preferred(i, horizontal, parent);
            }
        }
        return result;
    }

    private int preferred(int index, boolean horizontal, Container parent) {
        int size = 0;
        for (Component c : parent.getComponents()) {
            int[] cell = cells.get(c);
            // Invisible components do not size a track, though layoutContainer still gives them
            // bounds.
            if (cell == null || !c.isVisible()) continue;
            int from = horizontal ? cell[0] : cell[1];
            int to = horizontal ? cell[2] : cell[3];
            // Only components occupying exactly this one track count, so spanning components never
            // widen a PREFERRED track.
            if (from == index && to == index) {
                Dimension d = c.getPreferredSize();
                size = Math.max(size, horizontal ? d.width : d.height);
            }
        }
        return size;
    }

    private Dimension size(Container parent) {
        // Passing -1 makes fill tracks report their preferred size.
        int[] w = sizes(columns, -1, true, parent, hGap);
        int[] h = sizes(rows, -1, false, parent, vGap);
        Insets in = parent.getInsets();
        // sizes() returns track sizes only, so insets and gaps are added here.
        int width = in.left + in.right + hGap * Math.max(0, w.length - 1);
        for (int x : w) width += x;
        int height = in.top + in.bottom + vGap * Math.max(0, h.length - 1);
        for (int y : h) height += y;
        return new Dimension(width, height);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so the container never reports needing less than the full
        // preferred grid.
        return size(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int[] w = sizes(columns, parent.getWidth() - in.left - in.right, true, parent, hGap);
        int[] h = sizes(rows, parent.getHeight() - in.top - in.bottom, false, parent, vGap);
        for (Component c : parent.getComponents()) {
            int[] cell = cells.get(c);
            if (cell == null) continue;
            int x = in.left, y = in.top, width = 0, height = 0;
            // The start offset adds each earlier track plus one gap. Indices past the grid are
            // skipped, so a cell beyond the last column ends at the far edge with zero width.
            for (int i = 0; i < cell[0] && i < w.length; i++) x += w[i] + hGap;
            for (int i = 0; i < cell[1] && i < h.length; i++) y += h[i] + vGap;
            // The span covers its tracks plus the gaps between them. For example, widths 50 and 60
            // with a gap of 5 give 115.
            for (int i = cell[0]; i <= cell[2] && i < w.length; i++) width += w[i] + (i > cell[0] ? hGap : 0);
            for (int i = cell[1]; i <= cell[3] && i < h.length; i++) height += h[i] + (i > cell[1] ? vGap : 0);
            c.setBounds(x, y, width, height);
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached, since every size is recomputed from the specs and components on each
     * call.
     */
    @Override
    public void invalidateLayout(Container target) {
    }
}
