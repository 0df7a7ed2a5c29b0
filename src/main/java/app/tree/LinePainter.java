/*
 * Draws each series in its colour as straight segments between consecutive categories; join draws
 * a single segment and can be overridden by subclasses.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints each series as a line through its values. */
public class LinePainter extends DefaultPainter {

    public LinePainter(Chart chart) {
        super(chart);
    }

    @Override
    protected void paintPlot(Graphics2D g) {
        for (int s = 0; s < seriesCount(); s++) {
            g.setColor(colorOf(s));
            // Starts at 1 so each segment joins category c - 1 to category c; with fewer than two
            // categories nothing is drawn.
            for (int c = 1; c < categories(); c++) {
                join(g, c, yOf(series(s).getValue(c - 1)), yOf(series(s).getValue(c)));
            }
        }
    }

    /** Joins the value of category c - 1, at height y0, to that of category c, at height y1. */
    protected void join(Graphics2D g, int c, int y0, int y1) {
        g.drawLine(xOf(c - 1), y0, xOf(c), y1);
    }
}
