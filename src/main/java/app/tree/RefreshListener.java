/*
 * Forwards both Swing change events and item events to FilterPanel.refreshState for its owner, so
 * one instance can serve components that fire either kind of event.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener implements ChangeListener, ItemListener {

    final FilterPanel owner;

    RefreshListener(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        FilterPanel.refreshState(owner);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        FilterPanel.refreshState(owner);
    }
}
