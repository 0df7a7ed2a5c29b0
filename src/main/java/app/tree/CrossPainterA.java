/*
 * Panel type whose static paintCross draws a plus mark with 8-pixel arms on each side of a point.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A view panel whose scroll pane marks a point of the view with a cross.
 */
class CrossPainterA extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final int ARM = 8;

    /** Draws the painter's cross centred on the given point. */
    static void paintCross(CrossPainterA painter, Graphics g, int x, int y) {
        // The caller's colour is saved here and restored afterwards, so later painting is
        // unaffected.
        Color old = g.getColor();
        g.setColor(painter != null ? painter.getForeground() : Color.RED);
        g.drawLine(x - ARM, y, x + ARM, y);
        g.drawLine(x, y - ARM, x, y + ARM);
        g.setColor(old);
    }
}
