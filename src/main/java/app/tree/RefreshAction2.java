/*
 * Swing action that, when fired, calls the static ConfigPanel.refreshSettings with the panel it
 * was given at construction.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction2
extends AbstractAction {

    final ConfigPanel owner;

    RefreshAction2(ConfigPanel owner) {
	super();
	this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	ConfigPanel.refreshSettings(owner);
    }
}
