/*
 * Draws each value of each series as text, placed at its category's x position and at the value's
 * height, one colour per series.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints each value as its number, at its height and in its series colour. */
public class LabelPainter extends DefaultPainter {

    public LabelPainter(Chart chart) {
        super(chart);
    }

    @Override
    protected void paintPlot(Graphics2D g) {
        for (int s = 0; s < seriesCount(); s++) {
            g.setColor(colorOf(s));
            for (int c = 0; c < categories(); c++) {
                double value = series(s).getValue(c);
                // Whole numbers print without decimals, so 3.0 gives "3"; others get one decimal,
                // so 2.46 gives "2.5", using the default locale's decimal sign.
                String text = value == Math.rint(value) ? Long.toString((long) value) : String.format("%.1f", value);
                // Subtracting half the text width centres the text on the category's x; the y from
                // yOf is used as the text baseline.
                g.drawString(text, xOf(c) - g.getFontMetrics().stringWidth(text) / 2, yOf(value));
            }
        }
    }
}
