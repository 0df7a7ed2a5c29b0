package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener that passes the selected index to the view's panel whenever the selection state changes.
 */
class ValueChangeListener implements ChangeListener, ItemListener {
	private final SelectionModel state;

	ValueChangeListener(ValueView view, SelectionModel selectionModel) {
		this.view = view;
		this.state = selectionModel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		propagateState();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		propagateState();
	}

	private void propagateState() {
		int index = state.getIndex();
		ValueView.getPanel(view).setIndex(index);
	}

	final ValueView view;
}
