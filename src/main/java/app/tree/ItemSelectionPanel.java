/*
 * Scroll pane around the zone chooser's tree, sized from a separate component rather than from the
 * view it scrolls.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane around the zone chooser's tree, sized from the tree's own content. */
class ItemSelectionPanel extends JScrollPane {

    final LabelEditAction owner;
    final Component model;

    ItemSelectionPanel(LabelEditAction owner, Component view, Component model) {
        super(view);
        this.owner = owner;
        this.model = model;
    }

    @Override
    public Dimension getPreferredSize() {
        // The size comes from the model component passed in, not from the scrolled view.
        return Strings.preferredSize(model, 50);
    }
}
