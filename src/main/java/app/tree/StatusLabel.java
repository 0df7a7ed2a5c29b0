package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import javax.swing.JLabel;

/** A tree cell label with a check box drawn for its state: Y checked, N empty, H partly checked. */
public class StatusLabel extends JLabel {
    private static final int SIZE = 12;

    private CheckState state;

    public StatusLabel() {
        setIcon(new CheckIcon());
        setIconTextGap(4);
    }

    public void setState(CheckState state) {
        this.state = state;
        repaint();
    }

    public CheckState getState() {
        return state;
    }

    private final class CheckIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.white);
            g.fillRect(x, y, SIZE, SIZE);
            g.setColor(Color.darkGray);
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
            if (state == CheckState.Y) {
                g.drawLine(x + 3, y + 6, x + 5, y + 9);
                g.drawLine(x + 5, y + 9, x + 9, y + 3);
            } else if (state == CheckState.H) {
                g.fillRect(x + 3, y + 3, SIZE - 6, SIZE - 6);
            }
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }
    }
}
