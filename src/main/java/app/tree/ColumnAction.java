/*
 * Menu action for the record window's column at a fixed position: it takes that item's text as its
 * label and is disabled when the position lies past the item count at construction time.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows one of the record window's columns (by its position). */
class ColumnAction extends AbstractAction {

    final RecordWindow owner;
    private final int index;

    ColumnAction(RecordWindow owner, int index) {
        super(index < owner.getItems().size() ? String.valueOf(owner.getItems().get(index)) : "");
        this.owner = owner;
        this.index = index;
        setEnabled(index < owner.getItems().size());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.selectColumn(index);
    }
}
