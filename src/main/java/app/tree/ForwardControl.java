/*
 * Passes false to HistoryControl; all behaviour is inherited.
 */
package app.tree;

/** Toolbar: forward again to the node left with back. */
class ForwardControl extends HistoryControl {

    ForwardControl(MainWindow owner) {
        super(owner, false);
    }
}
