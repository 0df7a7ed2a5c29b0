/*
 * Passes its owner and 1 to ResultsAction, which does the work.
 */
package app.tree;

/** Navigator entry: opens the results window with all entries side by side. */
class CombinedAction extends ResultsAction {

    CombinedAction(MainWindow2 owner) {
        super(owner, 1);
    }
}
