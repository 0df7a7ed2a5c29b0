/*
 * Pop-up menu action, labelled with its selection's name, that clears the last event recorded for
 * that selection.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Popup entry that clears the selection it belongs to.
 */
class PopupAction extends AbstractAction {
    final Selection owner;

    /**
     * The second argument is not used.
     */
    PopupAction(Selection owner, Object ignored) {
        super(owner.name());
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Clears the selection's last event by setting it to null.
        Selection.setLastEvent(owner, null);
    }
}
