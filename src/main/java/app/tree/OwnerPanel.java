package app.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds a {@link ScaleLayout} in a {@link ScalingScrollPane}.
 */
class OwnerPanel extends JPanel {
    OwnerPanel(ScaleLayout content) {
        super(new BorderLayout());
        add(new ScalingScrollPane(this, content, content), BorderLayout.CENTER);
    }
}
