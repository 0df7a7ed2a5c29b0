/*
 * Overrides the joining step of a line painter to draw each move as two straight lines.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints each series as steps: level across a category, upright between two. */
public class StepPainter extends LinePainter {

    public StepPainter(Chart chart) {
        super(chart);
    }

    @Override
    protected void join(Graphics2D g, int c, int y0, int y1) {
        // A horizontal line at the old value from the previous category to this one, then a
        // vertical line to the new value.
        g.drawLine(xOf(c - 1), y0, xOf(c), y0);
        g.drawLine(xOf(c), y0, xOf(c), y1);
    }
}
