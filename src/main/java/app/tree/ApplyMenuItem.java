package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Row menu: switches the row's item on for the clicked page, alone or with all its members. */
class ApplyMenuItem extends JMenuItem {
    final TablePopupHandler handler;
    private final boolean members;

    ApplyMenuItem(TablePopupHandler handler, boolean members) {
        super(Messages.get(null));
        this.handler = handler;
        this.members = members;
        addActionListener(this::perform);
    }

    private void perform(ActionEvent e) {
        ItemTable table = handler.owner;
        Item item = TablePopupHandler.getItem(handler);
        Page page = table.getModel().getPage(TablePopupHandler.getColumn(handler));
        if (item == null || page == null || table.isReadOnly()) {
            return;
        }
        if (members) {
            table.getModel().applyValue(page.getCell(table.getContext()), item, true);
        } else {
            page.getCell(table.getContext()).setItemVisible(item, true);
            table.getModel().refreshRows();
        }
        table.setDirty(true);
    }
}
