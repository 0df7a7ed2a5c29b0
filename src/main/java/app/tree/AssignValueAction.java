/*
 * Swing action that, each time it fires, reads the source's current value and passes it with the
 * target panel to the static RecordEditPanel.applyRecord.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AssignValueAction
extends AbstractAction {

    final RecordEditPanel target;
    final ItemName source;

    AssignValueAction(
	    RecordEditPanel target,
	    ItemName source) {
	super();
	this.target = target;
	this.source = source;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	RecordEditPanel.applyRecord(target,
		source.getValue());
    }
}
