package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to changes of a {@link SelectionModel} and selects the same index in
 * the list of the owning {@link ScoreDialogBase}.
 */
class SelectionListener2 implements ItemFilterListener {
	final ScoreDialogBase owner;
	private final SelectionModel source;

	SelectionListener2(ScoreDialogBase owner, SelectionModel source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		int index = source.getIndex();
		ScoreDialogBase.getList(owner).setSelectedIndex(index);
	}

}
