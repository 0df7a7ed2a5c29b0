/*
 * Fills, for every series, a half-transparent polygon from its points down to a base line, using
 * the plot mapping it inherits from DefaultPainter.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints each series as the area between its line and the base. */
public class AreaPainter extends DefaultPainter {

    public AreaPainter(Chart chart) {
        super(chart);
    }

    @Override
    protected void paintPlot(Graphics2D g) {
        // The base is the y of zero, or of the axis minimum when that minimum is above zero, so
        // the areas close at the bottom of the visible range.
        int base = yOf(Math.max(min(), 0.0));
        for (int s = 0; s < seriesCount(); s++) {
            java.awt.Color color = colorOf(s);
            // Alpha 128 of 255 lets series drawn later leave earlier ones visible beneath them.
            g.setColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), 128));
            int n = categories();
            int[] xs = new int[n + 2];
            int[] ys = new int[n + 2];
            for (int c = 0; c < n; c++) {
                xs[c] = xOf(c);
                ys[c] = yOf(series(s).getValue(c));
            }
            // Two closing points drop from the last category and then the first one to the base;
            // with no categories both points sit at the left edge on the base.
            xs[n] = n == 0 ? left : xOf(n - 1);
            ys[n] = base;
            xs[n + 1] = n == 0 ? left : xOf(0);
            ys[n + 1] = base;
            g.fillPolygon(xs, ys, n + 2);
        }
    }
}
