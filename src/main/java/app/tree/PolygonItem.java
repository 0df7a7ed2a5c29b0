/*
 * Fills a closed polygon built from parallel integer x and y arrays and adds its vertices to the
 * Painter's bounds.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

class PolygonItem extends DrawItem {

	private final Color fillColor;
	private Shape shape;

	PolygonItem(Painter panel, Color color, int [] x, int [] y) {
		super(panel,null);
		int counter = Painter.getToken();
		fillColor = color;
		// x.length sets the point count, so y must hold at least as many entries as x.
		shape = new Polygon(x,y,x.length);

		for(int i = 0; i < x.length; i++) {
			Painter.expandBounds(panel,x[i],y[i]);
			if (counter != 0) {
				break;
			}
		}
	}

	@Override
	void draw(Graphics2D g) {
		g.setColor(fillColor);
		g.fill(shape);
	}

}
