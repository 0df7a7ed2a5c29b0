package app.tree;

import javax.swing.JMenuItem;

/** The title line of the cell menu: the row's item, after a fixed prefix. */
class HeaderMenuItem extends JMenuItem {
    final TablePopupHandler handler;
    private final String prefix;

    HeaderMenuItem(TablePopupHandler handler, String prefix) {
        this.handler = handler;
        this.prefix = prefix;
        setEnabled(false);
    }

    @Override
    public String getText() {
        Item item = handler == null ? null : TablePopupHandler.getItem(handler);
        return item == null ? prefix : prefix + item.getTitle();
    }
}
