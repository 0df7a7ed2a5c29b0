/*
 * Fills the plot with one row per series and one column per category. Each cell uses the series
 * colour with an alpha that grows with the value's place between the chart's min and max.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints the values as a grid: a row for each series, a cell for each category, darker for a higher value. */
public class GridPainter extends DefaultPainter {

    public GridPainter(Chart chart) {
        super(chart, false);
    }

    @Override
    protected void paintPlot(Graphics2D g) {
        // At least 1 each, so the divisions below never divide by zero when there are no series or
        // categories.
        int rows = Math.max(1, seriesCount());
        int cols = Math.max(1, categories());
        // Integer division: leftover pixels at the right and bottom stay unpainted.
        int cellWidth = plotWidth / cols;
        int cellHeight = plotHeight / rows;
        double range = max() - min();
        for (int s = 0; s < seriesCount(); s++) {
            java.awt.Color color = colorOf(s);
            for (int c = 0; c < categories(); c++) {
                // When all values are equal, or the range is reversed, every cell counts as full.
                double share = range <= 0 ? 1.0 : (series(s).getValue(c) - min()) / range;
                // The alpha runs from 40 to 255, so the lowest value stays faintly visible: a
                // share of 0.5 gives round(147.5) = 148. Values outside the range are clamped.
                int alpha = (int) Math.round(40 + 215 * Math.max(0.0, Math.min(1.0, share)));
                g.setColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
                // One pixel is taken off each side so neighbouring cells show a gap.
                g.fillRect(left + c * cellWidth, top + s * cellHeight, cellWidth - 1, cellHeight - 1);
            }
        }
    }
}
