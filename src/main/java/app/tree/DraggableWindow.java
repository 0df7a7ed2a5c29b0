/*
 * Frameless window holding one mutable press point; getPressPoint hands out that same Point
 * object, so callers update it in place.
 */
package app.tree;

import java.awt.Point;

import javax.swing.JWindow;

/**
 * A window without frame that is moved by dragging it with the mouse.
 */
class DraggableWindow extends JWindow {
    private final Point pressPoint = new Point();

    static Point getPressPoint(DraggableWindow window) {
        return window.pressPoint;
    }
}
