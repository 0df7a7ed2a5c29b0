/*
 * Gives CheckLabel's box the label's foreground colour and paints a mark in it according to the
 * state. setState turns null into NONE, which paints no mark.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A label with a check box in front of its text that shows a {@link NodeState}: empty, ticked, or
 * half filled where only some entries below are chosen.
 */
public class RichLabel extends CheckLabel {

    private NodeState state = NodeState.NONE;

    @Override
    Color boxColor() {
        return getForeground();
    }

    @Override
    void paintMark(Graphics g, int x, int y) {
        if (state == NodeState.SELECTED) {
            // The tick is two strokes drawn twice, the second pass one pixel lower, which makes it
            // two pixels thick; offsets are measured from the box corner at x, y.
            g.drawLine(x + 3, y + 6, x + 5, y + 8);
            g.drawLine(x + 5, y + 8, x + 9, y + 3);
            g.drawLine(x + 3, y + 7, x + 5, y + 9);
            g.drawLine(x + 5, y + 9, x + 9, y + 4);
        } else if (state == NodeState.PARTIAL) {
            // The partial mark is a bar two pixels high, inset three pixels from each side of a
            // box SIZE wide.
            g.fillRect(x + 3, y + 5, SIZE - 6, 2);
        }
    }

    public void setState(NodeState state) {
        this.state = state == null ? NodeState.NONE : state;
        // Repainting makes the new state visible at once.
        repaint();
    }
}
