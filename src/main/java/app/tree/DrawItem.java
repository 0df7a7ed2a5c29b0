/*
 * Base of the drawing items: keeps the owning Painter in chart and declares draw for subclasses,
 * which call the two-argument constructor.
 */
package app.tree;

import java.awt.Graphics2D;

abstract class DrawItem {

	final Painter chart;

	private DrawItem(Painter panel) {
		chart = panel;
	}

	abstract void draw(Graphics2D g);

	DrawItem(Painter panel, ConstructorMarker unit) {
		this(panel);
	}
}
