/*
 * Popup menu entry whose action ignores the clicked table and item and passes only its handler to
 * editComment.
 */
package app.tree;

/** Opens the comment editor of the row's item. */
class CommentMenuItem extends RowMenuItem {

    CommentMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        TablePopupHandler.editComment(handler);
    }
}
