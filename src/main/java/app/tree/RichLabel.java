package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label with a check box in front of its text that shows a {@link NodeState}: empty, ticked, or
 * half filled where only some entries below are chosen.
 */
public class RichLabel extends JLabel {

    private static final int SIZE = 12;

    private NodeState state = NodeState.NONE;

    public RichLabel() {
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.WHITE);
                g.fillRect(x, y, SIZE, SIZE);
                g.setColor(getForeground());
                g.drawRect(x, y, SIZE - 1, SIZE - 1);
                if (state == NodeState.SELECTED) {
                    g.drawLine(x + 3, y + 6, x + 5, y + 8);
                    g.drawLine(x + 5, y + 8, x + 9, y + 3);
                    g.drawLine(x + 3, y + 7, x + 5, y + 9);
                    g.drawLine(x + 5, y + 9, x + 9, y + 4);
                } else if (state == NodeState.PARTIAL) {
                    g.fillRect(x + 3, y + 5, SIZE - 6, 2);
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
        });
    }

    public void setState(NodeState state) {
        this.state = state == null ? NodeState.NONE : state;
        repaint();
    }
}
