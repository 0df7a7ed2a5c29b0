package app.tree;

import javax.swing.JPanel;

/**
 * The content whose preferred size a {@link ScalingScrollPane} takes, scaled to its screen.
 */
class ScaleLayout extends JPanel {
}
