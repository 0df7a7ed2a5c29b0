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
            for (int c = 1; c < categories(); c++) {
                g.drawLine(xOf(c - 1), yOf(series(s).getValue(c - 1)), xOf(c), yOf(series(s).getValue(c)));
            }
        }
    }
}
