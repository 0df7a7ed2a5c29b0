/*
 * Strokes a circle outline. The constructor turns the width into a BasicStroke and the center and
 * radius into an Ellipse2D, then reports the square around the circle to the Painter. draw sets
 * the color and stroke on g and traces the shape.
 */
package app.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/*
 * CircleOutlineItem draws a circle outline.
 *
 */

class CircleOutlineItem extends DrawItem {
    private final Color color;
    private final Stroke stroke;
    private Shape shape;

    CircleOutlineItem(Painter panel, double width, Color color, double centerX,
                      double centerY, double radius) {
        super(panel, null);
        this.color = color;
        stroke = new BasicStroke((float) width);
        shape = new Ellipse2D.Double(centerX - radius, centerY - radius, 2
                * radius, 2 * radius);
        // The bounds cover the geometric circle only; the stroke width is not added.
        Painter.expandBounds(panel, centerX - radius, centerX + radius, centerY
                - radius, centerY + radius);
    }

    @Override
    void draw(Graphics2D g) {
        g.setColor(color);
        // The stroke stays set on g after draw returns.
        g.setStroke(stroke);
        g.draw(shape);
    }

}
