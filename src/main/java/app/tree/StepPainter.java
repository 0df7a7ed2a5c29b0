package app.tree;

import java.awt.Graphics2D;

/** Paints each series as steps: level across a category, upright between two. */
public class StepPainter extends DefaultPainter {

    public StepPainter(Chart chart) {
        super(chart);
    }

    @Override
    protected void paintPlot(Graphics2D g) {
        for (int s = 0; s < seriesCount(); s++) {
            g.setColor(colorOf(s));
            for (int c = 1; c < categories(); c++) {
                int y0 = yOf(series(s).getValue(c - 1));
                int y1 = yOf(series(s).getValue(c));
                g.drawLine(xOf(c - 1), y0, xOf(c), y0);
                g.drawLine(xOf(c), y0, xOf(c), y1);
            }
        }
    }
}
