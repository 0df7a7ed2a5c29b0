/*
 * Scroll pane whose preferred size is Strings.scale of the NodeSelectionPanel with 50, ignoring
 * the wrapped view; the TablePopupHandler owner is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ScalingTreeScrollPane extends JScrollPane {

    final NodeSelectionPanel content;
    final TablePopupHandler owner;
    
    ScalingTreeScrollPane(TablePopupHandler owner, Component paramComponent,NodeSelectionPanel content) {
	super(paramComponent);
	this.owner = owner;
        this.content = content;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.scale(this.content, 50);
    }
}
