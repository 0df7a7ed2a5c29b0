/*
 * A HistoryControl for the main window, built with its flag set to true.
 */
package app.tree;

/** Toolbar: back to the node the view window showed before. */
class BackControl extends HistoryControl {

    BackControl(MainWindow owner) {
        super(owner, true);
    }
}
