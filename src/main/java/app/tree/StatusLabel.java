/*
 * Check label that draws its mark from a stored CheckState. Setting the state triggers a repaint.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics;

/** A tree cell label with a check box drawn for its state: Y checked, N empty, H partly checked. */
public class StatusLabel extends CheckLabel {

    /**
     * Null, or any state other than Y and H, draws no mark, so the box stays empty.
     */
    private CheckState state;

    public StatusLabel() {
        setIconTextGap(4);
    }

    public void setState(CheckState state) {
        this.state = state;
        repaint();
    }

    @Override
    Color boxColor() {
        return Color.darkGray;
    }

    @Override
    void paintMark(Graphics g, int x, int y) {
        if (state == CheckState.Y) {
            // Two joined lines inside the box form a tick.
            g.drawLine(x + 3, y + 6, x + 5, y + 9);
            g.drawLine(x + 5, y + 9, x + 9, y + 3);
        } else if (state == CheckState.H) {
            // A filled square inset three pixels from each side of the box.
            g.fillRect(x + 3, y + 3, SIZE - 6, SIZE - 6);
        }
    }
}
