/*
 * Scroll pane whose preferred size comes from Strings.preferredSize for its owning
 * ItemChooserPanel with the value 50, rather than from its view.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class ReportScrollPane extends JScrollPane {
	final ItemChooserPanel owner;

	ReportScrollPane(Component view, ItemChooserPanel owner) {
		super(view);
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize() {
		return Strings.preferredSize(owner, 50);
	}

}
