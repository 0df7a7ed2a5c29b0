/*
 * Pop-up menu action, labelled with its selection's name, that adds that selection to a shared
 * list.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Popup entry that adds its selection kind to a list.
 */
class PopupListAction extends AbstractAction {
    final Selection owner;
    private final List list;

    /**
     * The third argument is not used.
     */
    PopupListAction(Selection owner, List list, Object ignored) {
        super(owner.name());
        this.owner = owner;
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e) {
        // The contains check keeps the list free of duplicates, so choosing the entry twice adds
        // the selection once.
        if (!list.contains(owner)) list.add(owner);
    }
}
