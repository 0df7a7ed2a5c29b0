/*
 * Replaces the default bars with one path per series, drawn in the series colour through the
 * centre of each category.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints each series as a curve: cubic segments that leave and reach each value level. */
public class CurvePainter extends DefaultPainter {

    public CurvePainter(Chart chart) {
        super(chart);
    }

    @Override
    protected void paintPlot(Graphics2D g) {
        for (int s = 0; s < seriesCount(); s++) {
            g.setColor(colorOf(s));
            java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
            for (int c = 0; c < categories(); c++) {
                double x = xOf(c);
                double y = yOf(series(s).getValue(c));
                if (c == 0) {
                    path.moveTo(x, y);
                } else {
                    // Each segment runs from the previous category's point; the first point only
                    // moves the pen, so a single category draws nothing visible.
                    segment(path, xOf(c - 1), yOf(series(s).getValue(c - 1)), x, y, c == categories() - 1);
                }
            }
            g.draw(path);
        }
    }

    /** Joins the value before (px, py) to this one (x, y); last tells it is the series' last value. */
    protected void segment(java.awt.geom.Path2D.Double path, double px, double py, double x, double y, boolean last) {
        // Both control points sit at the horizontal midpoint, one at each level, so the curve is
        // flat at every value and bends in between.
        double mid = (px + x) / 2;
        path.curveTo(mid, py, mid, y, x, y);
    }
}
