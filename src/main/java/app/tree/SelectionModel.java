/*
 * Wraps a JSpinner and relays each of its changes to the listeners registered through addListener
 * or bind. A listener that also implements ChangeListener gets only a ChangeEvent; the others get
 * an ItemEvent whose item is the new value. getIndex and getSelectedValue return the same number
 * as getValue.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small level selector (a number spinner) for the toolbars: its listeners hear of every
 * change, as an item event and, where they listen for it, as a change event.
 */
class SelectionModel extends JPanel {

    static final int MAXIMUM = 99;

    private final JSpinner spinner;
    private final List<ItemListener> listeners = new ArrayList<>();

    SelectionModel(int value, int minimum) {
        super(new BorderLayout());
        // The start value is raised to the minimum, so value 0 with minimum 1 starts at 1; a start
        // or minimum above 99 makes SpinnerNumberModel throw.
        spinner = new JSpinner(new SpinnerNumberModel(Math.max(value, minimum), minimum, MAXIMUM, 1));
        add(spinner, BorderLayout.CENTER);
        // Every spinner change, from the user or from setValue, reaches the listeners through
        // this.
        spinner.addChangeListener(e -> fireChanged());
    }

    void addListener(ItemListener listener) {
        listeners.add(listener);
    }

    void bind(ItemListener listener) {
        addListener(listener);
    }

    int getValue() {
        return ((Number) spinner.getValue()).intValue();
    }

    int getIndex() {
        return getValue();
    }

    int getSelectedValue() {
        return getValue();
    }

    void setValue(int value) {
        // Setting a new value notifies all listeners through the spinner's change listener.
        spinner.setValue(value);
    }

    private void fireChanged() {
        // A throwaway JCheckBox is the event source because ItemEvent needs an ItemSelectable; the
        // event's item is the boxed spinner value.
        ItemEvent itemEvent = new ItemEvent(new javax.swing.JCheckBox(), ItemEvent.ITEM_STATE_CHANGED, getValue(), ItemEvent.SELECTED);
        ChangeEvent changeEvent = new ChangeEvent(this);
        // Iterates over a copy, so a listener may register others while it is being notified.
        for (ItemListener listener : new ArrayList<>(listeners)) {
            // A listener that also implements ChangeListener gets only the ChangeEvent, never the
            // ItemEvent.
            if (listener instanceof ChangeListener) {
                ((ChangeListener) listener).stateChanged(changeEvent);
            } else {
                listener.itemStateChanged(itemEvent);
            }
        }
    }
}
