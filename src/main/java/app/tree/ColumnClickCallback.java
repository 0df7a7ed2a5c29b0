/*
 * Lets a heading click listener ask which mode applies and which handler to notify.
 */
package app.tree;

/**
 * What a click on a {@link ColumnTable} heading does: in mode 1 the handler hears of the column.
 */
interface ColumnClickCallback {
    int getMode();

    Handler getHandler();

    interface Handler {
        void onClick(ViewColumn column);
    }
}
