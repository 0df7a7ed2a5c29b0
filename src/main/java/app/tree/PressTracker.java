package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Remembers where the mouse was last pressed on the owning window.
 */
class PressTracker extends MouseAdapter {
	final DraggableWindow owner;
	PressTracker(DraggableWindow owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void mousePressed(MouseEvent e) {
		DraggableWindow.getPressPoint(owner).x = e.getX();
		DraggableWindow.getPressPoint(owner).y = e.getY();
	}
}
