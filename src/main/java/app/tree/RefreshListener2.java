/*
 * Refreshes the owning RecordWindow's view whenever a watched component reports a change or an
 * item selection, by passing owner to RecordWindow.refreshViewOf from both callbacks.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener2 implements ChangeListener,
    ItemListener {
    final RecordWindow owner;

    private RefreshListener2(RecordWindow owner) {
        this.owner = owner;
    }

    /**
     * The second argument is ignored; this constructor only delegates to the private one.
     */
    RefreshListener2(RecordWindow owner, Object unused) {
        this(owner);
    }

    // ----- ChangeListener implementation

    @Override
    public void stateChanged(ChangeEvent e) {
        RecordWindow.refreshViewOf(owner);
    }

    // ----- ItemListener implementation

    @Override
    public void itemStateChanged(ItemEvent ie) {
        RecordWindow.refreshViewOf(owner);
    }
}
