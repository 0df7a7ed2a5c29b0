/*
 * Hands a list of items to the owning table's addToList when triggered.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Puts the given items, or else the items of the selected rows, into the view's list of picked items. */
class AddToListAction extends AbstractAction {
    final ItemTable owner;
    private final List<?> items;

    AddToListAction(ItemTable owner, List<?> items) {
        Messages.register(this);
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null or empty preset list falls back to the rows selected at the moment of the click.
        owner.addToList(items != null && !items.isEmpty() ? items : owner.getSelectedItems());
    }
}
