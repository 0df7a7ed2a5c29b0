package app.tree;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JWindow;

/**
 * A window without frame that is moved by dragging it with the mouse.
 */
class DraggableWindow extends JWindow {
    private final Point pressPoint = new Point();

    DraggableWindow(Window owner) {
        super(owner);
        addMouseListener(new PressTracker(this));
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                setLocation(getX() + e.getX() - pressPoint.x, getY() + e.getY() - pressPoint.y);
            }
        });
    }

    static Point getPressPoint(DraggableWindow window) {
        return window.pressPoint;
    }
}
