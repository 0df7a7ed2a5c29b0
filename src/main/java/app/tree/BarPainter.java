/*
 * Adds no painting of its own; all of its drawing is inherited from DefaultPainter.
 */
package app.tree;

import java.awt.Graphics2D;

/** Paints a chart's values as bars, a group for each category. */
public class BarPainter extends DefaultPainter {

    public BarPainter(Chart chart) {
        super(chart);
    }
}
