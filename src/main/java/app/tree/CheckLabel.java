/*
 * An abstract JLabel whose icon draws a white 12-pixel box, frames it in the subclass's colour and
 * then lets the subclass draw the mark. The icon calls both hooks on every paint.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/** A label with a check box drawn in front of its text; the kind of label draws the box's mark for its state. */
abstract class CheckLabel extends JLabel {

    /**
     * The icon's width and height, in pixels.
     */
    static final int SIZE = 12;

    CheckLabel() {
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.WHITE);
                g.fillRect(x, y, SIZE, SIZE);
                g.setColor(boxColor());
                // The frame is drawn one pixel short on each side so that it fits inside the SIZE
                // square filled above.
                g.drawRect(x, y, SIZE - 1, SIZE - 1);
                paintMark(g, x, y);
            }

            @Override
            public int getIconWidth() {
                return SIZE;
            }

            @Override
            public int getIconHeight() {
                return SIZE;
            }
        });
    }

    /** The colour of the box's frame and mark. */
    abstract Color boxColor();

    /** Draws the mark of the state in the box at x, y. */
    abstract void paintMark(Graphics g, int x, int y);
}
