package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Cell menu: gives the row's item one level in the chosen column. */
class ColumnMenuItem extends JMenuItem {
    final TablePopupHandler handler;
    private final ApiLevel level;

    ColumnMenuItem(TablePopupHandler handler, ApiLevel level) {
        this.handler = handler;
        this.level = level;
        setText(String.valueOf(level));
        addActionListener(this::perform);
    }

    private void perform(ActionEvent e) {
        ItemTable table = handler.owner;
        Item item = TablePopupHandler.getItem(handler);
        if (item == null || table.isReadOnly()) {
            return;
        }
        table.getSelectionHandler().selectRow(table.getTable(), TablePopupHandler.getRow(handler));
        table.applyStyle(level, false);
    }
}
