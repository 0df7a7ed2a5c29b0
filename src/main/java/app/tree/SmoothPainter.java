/*
 * Supplies the per-segment path step of a curve painter.
 */
package app.tree;

/** Paints each series as a smoothed line: quadratic curves through the midpoints of its values. */
public class SmoothPainter extends CurvePainter {

    public SmoothPainter(Chart chart) {
        super(chart);
    }

    @Override
    protected void segment(java.awt.geom.Path2D.Double path, double px, double py, double x, double y, boolean last) {
        // Curves to the midpoint of the previous and current points, using the previous point as
        // control. The last segment then runs straight to the final point.
        path.quadTo(px, py, (px + x) / 2, (py + y) / 2);
        if (last) path.lineTo(x, y);
    }
}
