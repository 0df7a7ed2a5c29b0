package app.tree;

import java.awt.Dimension;

import javax.swing.JComponent;

/** A fixed gap in the tree organiser's toolbar. */
class ToolbarSpacer extends JComponent {

    final TreeWindow owner;

    ToolbarSpacer(TreeWindow owner) {
        this.owner = owner;
        Dimension size = new Dimension(10, 1);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}
