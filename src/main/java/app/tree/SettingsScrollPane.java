/*
 * Scroll pane whose preferred size comes from Strings.preferredSize for its owning
 * MultiItemTreePanel with the value 50, rather than from its view.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class SettingsScrollPane extends JScrollPane {
	final MultiItemTreePanel owner;

	SettingsScrollPane(Component view, MultiItemTreePanel owner) {
		super(view);
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize() {
		return Strings.preferredSize(owner, 50);
	}

}
