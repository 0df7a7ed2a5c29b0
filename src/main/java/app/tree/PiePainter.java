/*
 * Draws a pie chart of the first data series, one slice per category in the style's colour order,
 * sized by that category's share of the total.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints the first series as a pie: a slice for each category, sized by its share. */
public class PiePainter extends DefaultPainter {

    public PiePainter(Chart chart) {
        super(chart, false);
    }

    @Override
    protected void paintPlot(Graphics2D g) {
        if (seriesCount() == 0) return;
        DataSeries2 values = series(0);
        double total = 0;
        // Negative values count as zero, both in the total and in each slice.
        for (int c = 0; c < categories(); c++) total += Math.max(0.0, values.getValue(c));
        // With nothing positive to share out, nothing is drawn.
        if (total <= 0) return;
        int size = Math.min(plotWidth, plotHeight);
        Style style = new Style();
        // AWT arcs are measured counterclockwise from three o'clock, so starting at 90 puts the
        // first slice at twelve o'clock and later slices follow counterclockwise.
        double start = 90;
        for (int c = 0; c < categories(); c++) {
            // Values 1 and 3 give extents of 90 and 270 degrees. Start is kept as a double and
            // rounded only when drawn, so rounding errors do not build up across slices.
            double extent = 360.0 * Math.max(0.0, values.getValue(c)) / total;
            g.setColor(style.nextColor());
            g.fillArc(left, top, size, size, (int) Math.round(start), (int) Math.round(extent));
            start += extent;
        }
    }
}
