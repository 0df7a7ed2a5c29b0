package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The content whose preferred size a {@link ScalingScrollPane} takes, scaled to its screen.
 */
class ScaleLayout extends JPanel {
    ScaleLayout(Component content) {
        super(new BorderLayout());
        add(content, BorderLayout.CENTER);
    }
}
