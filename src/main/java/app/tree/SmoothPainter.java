package app.tree;

import java.awt.Graphics2D;

/** Paints each series as a smoothed line: quadratic curves through the midpoints of its values. */
public class SmoothPainter extends DefaultPainter {

    public SmoothPainter(Chart chart) {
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
                    double px = xOf(c - 1);
                    double py = yOf(series(s).getValue(c - 1));
                    path.quadTo(px, py, (px + x) / 2, (py + y) / 2);
                    if (c == categories() - 1) path.lineTo(x, y);
                }
            }
            g.draw(path);
        }
    }
}
