/*
 * Keeps a filled rectangle's position and size as doubles, reports its full box to the Painter,
 * and paints it with fillRect on draw.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;

/*
 * RectItem draws a filled rectangle.
 * 
 */

class RectItem extends DrawItem {

	private final Color color;
	private final double originX, originY;
	private final double width, height;

	RectItem(Painter panel, Color color, double x, double y, double width, double height) {
		super(panel,null);
		this.color = color;
		originX = x; originY = y;
		this.width = width;
		this.height = height;
		Painter.expandBounds(panel,x,x+width,y,y+height);
	}

	@Override
	void draw(Graphics2D g) {
		g.setColor(color);
		// The casts truncate toward zero, so x 80.9 draws at 80 and a height of 174.6 fills 174
		// pixels.
		g.fillRect((int)originX,(int)originY,(int)width,(int)height);
	}

}
