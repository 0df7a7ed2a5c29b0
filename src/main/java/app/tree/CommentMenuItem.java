package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Opens the comment editor of the row's item. */
class CommentMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    CommentMenuItem(TablePopupHandler handler) {
        super(Messages.get(null));
        this.handler = handler;
        addActionListener(this::perform);
    }

    private void perform(ActionEvent e) {
        ItemTable table = handler.owner;
        Item item = TablePopupHandler.getItem(handler);
        TablePopupHandler.editComment(handler);
    }
}
