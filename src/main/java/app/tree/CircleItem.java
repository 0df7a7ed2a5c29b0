/*
 * Holds a filled circle as an Ellipse2D built from its center and radius, reports the square
 * around it to the Painter, and fills it in its color on draw.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/*
 * CircleItem draws a filled circle.
 * 
 */

class CircleItem extends DrawItem {

	private final Color fillColor;
	private Shape shape;

	CircleItem(Painter panel, Color color, double centerX, double centerY, double radius) {
		super(panel,null);
		fillColor = color;
		// The ellipse is given by its bounding box, so radius 5 at (10,10) gives the box
		// (5,5,10,10).
		shape = new Ellipse2D.Double(centerX-radius,centerY-radius,2*radius,2*radius);
		Painter.expandBounds(panel,centerX-radius,centerX+radius,centerY-radius,centerY+radius);

	}

	@Override
	void draw(Graphics2D g) {
		g.setColor(fillColor);
		g.fill(shape);
	}

}
