/*
 * Scroll pane whose preferred size comes from Strings.scale applied to the given HandleTreePanel
 * with 50, not from the wrapped view; the owner dialog is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ScalingModelScrollPane extends JScrollPane {
	 final EditDialog owner;

	    final HandleTreePanel layout;
	    
	    ScalingModelScrollPane(EditDialog owner, Component paramComponent,HandleTreePanel layout) {
		super(paramComponent);
		this.owner = owner;
	        this.layout = layout;
	    }

	    @Override
	    public Dimension getPreferredSize() {
	        return Strings.scale(this.layout, 50);
	    }
	}
