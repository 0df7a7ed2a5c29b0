package app.tree;

import javax.swing.JPanel;

/**
 * Holds a {@link ScaleLayout} in a {@link ScalingScrollPane}.
 */
class OwnerPanel extends JPanel {
}
