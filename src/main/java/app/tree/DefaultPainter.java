/*
 * Draws a Chart into a new image. render fixes the plot rectangle in the protected layout fields,
 * then paints the axes (when enabled) and the plot. xOf and yOf read those fields, so they are
 * only valid during or after render. Subclasses override paintPlot and reuse the scale and
 * position helpers.
 */
package app.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Paints a chart as a picture: a white ground, the value axis with the scale's labels, the
 * categories along the bottom and, by default, each category's values as a group of bars.
 * The other painters paint the plot in their own way.
 */
public class DefaultPainter {

    protected static final int MARGIN = 40;
    protected final Chart chart;
    private final boolean axes;
    protected int left;
    protected int top;
    protected int plotWidth;
    protected int plotHeight;

    public DefaultPainter(Chart chart) {
        this(chart, true);
    }

    /** Without axes, the plot alone is painted. */
    protected DefaultPainter(Chart chart, boolean axes) {
        this.chart = chart;
        this.axes = axes;
    }

    public BufferedImage render(int width, int height) {
        // Non-positive sizes fall back to 480 by 320.
        if (width <= 0) width = 480;
        if (height <= 0) height = 320;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        left = MARGIN;
        top = MARGIN / 2;
        // Margins are 40 on the left and bottom and 20 on the top and right, so a 480 by 320 image
        // gets a 420 by 260 plot at (40, 20).
        plotWidth = Math.max(1, width - MARGIN - MARGIN / 2);
        plotHeight = Math.max(1, height - MARGIN - MARGIN / 2);
        if (axes) paintAxes(g);
        // The thicker stroke is set after the axes, so it applies only to the plot.
        g.setStroke(new BasicStroke(1.5f));
        paintPlot(g);
        g.dispose();
        return image;
    }

    protected int categories() {
        return chart.getAxes().size();
    }

    protected int seriesCount() {
        return chart.getDataset().size();
    }

    protected DataSeries2 series(int index) {
        return chart.getDataset().get(index);
    }

    protected Color colorOf(int index) {
        Color color = series(index).getColor();
        return color != null ? color : Color.gray;
    }

    protected double min() {
        Bounds bounds = chart.getBounds();
        // With no bounds, the scale runs from 0 to 1; otherwise it runs from the first to the last
        // bound value.
        return bounds.size() == 0 ? 0.0 : bounds.valueAt(0);
    }

    protected double max() {
        Bounds bounds = chart.getBounds();
        return bounds.size() == 0 ? 1.0 : bounds.valueAt(bounds.size() - 1);
    }

    /** The vertical position of a value. */
    protected int yOf(double value) {
        double range = max() - min();
        // Values outside the scale are clamped to its edges, and screen y grows downward. With
        // scale 0..100, value 25, and a plot 260 high from top 20, y is 20 + 260 - 65 = 215. An
        // empty or inverted scale puts every value on the bottom line.
        double share = range <= 0 ? 0.0 : (value - min()) / range;
        share = Math.max(0.0, Math.min(1.0, share));
        return top + plotHeight - (int) Math.round(share * plotHeight);
    }

    /** The horizontal middle of a category. */
    protected int xOf(int category) {
        int n = Math.max(1, categories());
        // Each category gets an equal slot, and this is its centre: 4 categories over 420 pixels
        // put category 1 at 40 + round(157.5) = 198.
        return left + (int) Math.round((category + 0.5) * plotWidth / n);
    }

    protected void paintAxes(Graphics2D g) {
        g.setColor(Color.lightGray);
        Bounds bounds = chart.getBounds();
        for (int i = 0; i < bounds.size(); i++) {
            int y = yOf(bounds.valueAt(i));
            g.drawLine(left, y, left + plotWidth, y);
            g.setColor(Color.darkGray);
            g.drawString(bounds.labelAt(i), 2, y + 4);
            g.setColor(Color.lightGray);
        }
        g.setColor(Color.black);
        g.drawLine(left, top, left, top + plotHeight);
        g.drawLine(left, top + plotHeight, left + plotWidth, top + plotHeight);
        ValueList axes = chart.getAxes();
        for (int i = 0; i < axes.size(); i++) {
            String label = axes.getLabel(i);
            if (label != null) g.drawString(label, xOf(i) - g.getFontMetrics().stringWidth(label) / 2,
                    top + plotHeight + 15);
        }
    }

    /** Paints the values; by default a group of bars for each category. */
    protected void paintPlot(Graphics2D g) {
        int n = Math.max(1, categories());
        int groupWidth = plotWidth / n;
        // Bars share the slot after 2 pixels of padding on each side, and are at least 1 pixel
        // wide: 105-pixel slots and 2 series give 50-pixel bars.
        int barWidth = Math.max(1, (groupWidth - 4) / Math.max(1, seriesCount()));
        // Bars grow from the zero line, or from the scale's minimum when that is above zero.
        int base = yOf(Math.max(min(), 0.0));
        for (int s = 0; s < seriesCount(); s++) {
            g.setColor(colorOf(s));
            for (int c = 0; c < categories(); c++) {
                int x = left + c * groupWidth + 2 + s * barWidth;
                int y = yOf(series(s).getValue(c));
                // Drawn from the upper of the two ends, so negative values extend downward from
                // the base.
                g.fillRect(x, Math.min(y, base), barWidth, Math.abs(base - y));
            }
        }
    }
}
