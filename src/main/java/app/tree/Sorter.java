/*
 * What a table panel asks when a heading is clicked: a mode and a listener.
 */
package app.tree;

/**
 * What a click on a {@link TablePanel} heading does: in mode 1 the listener hears of the column's item.
 */
interface Sorter {
    int getMode();

    Listener getListener();

    interface Listener {
        void onColumnClicked(Object item);
    }
}
