/*
 * Scroll pane that reports Strings.scale of its ScaleLayout with 50 as its preferred size instead
 * of its view's size; the owner panel is only kept.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ScalingScrollPane extends JScrollPane {

    final ScaleLayout layout;
    final OwnerPanel owner;
    
    ScalingScrollPane(OwnerPanel owner, Component paramComponent,ScaleLayout layout) {
	super(paramComponent);
	this.owner = owner;
        this.layout = layout;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.scale(this.layout, 50);
    }
}
