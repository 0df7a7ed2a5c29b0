/*
 * Draws a straight segment with its own color and stroke width, built once as a Line2D, and widens
 * the Painter's bounds to both endpoints.
 */
package app.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/*
 * LineItem draws a line between two points.
 * 
 */

class LineItem extends DrawItem {

	private final Color color;
	private final Stroke stroke;
	private Shape shape;

	LineItem(Painter panel, double width, Color color, double x1, double y1, double x2, double y2) {
		super(panel,null);
		this.color = color;
		stroke = new BasicStroke((float)width);
		shape = new Line2D.Double(x1,y1,x2,y2);
		// Passes both x values and then both y values, the same order the other items use.
		Painter.expandBounds(panel,x1,x2,y1,y2);
	}

	@Override
	void draw(Graphics2D g) {
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(shape);
	}

}
