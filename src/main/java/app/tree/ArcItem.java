/*
 * Turns a center, radius and radian start and stop angles into the integer box and whole degrees
 * that fillArc needs, then fills that wedge in its color on draw.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;

/*
 * ArcItem draws an arc segment filled with a color.
 * 
 */

class ArcItem extends DrawItem {

	private final Color color;
	private int originX, originY;
	private int diameter;
	private int startAngle;
	private int extent;

	ArcItem(Painter panel, Color color, double centerX, double centerY, double radius, double start, double stop) {
		super(panel,null);
		this.color = color;
		originX = (int)Math.round(centerX-radius);
		originY = (int)Math.round(centerY-radius);
		diameter = (int)Math.round(2*radius);
		// Radians become rounded degrees: start 0 and stop π/2 give startAngle 0 and extent 90,
		// which fillArc sweeps counterclockwise.
		startAngle = (int)Math.round(Math.toDegrees(start));
		extent = (int)Math.round(Math.toDegrees(stop - start));
		// The bounds cover the whole circle, not just the wedge.
		Painter.expandBounds(panel,centerX-radius,centerX+radius,centerY-radius,centerY+radius);
	}

	@Override
	void draw(Graphics2D g) {
		g.setColor(color);
		g.fillArc(originX,originY,diameter,diameter,startAngle,extent);
	}
}
