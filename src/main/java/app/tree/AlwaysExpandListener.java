/*
 * Lets every expansion through and cancels each collapse by throwing ExpandVetoException, which
 * JTree treats as a veto.
 */
package app.tree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/** Keeps a tree fully open: expanding is allowed, collapsing is vetoed. */
class AlwaysExpandListener implements TreeWillExpandListener {

    @Override
    public void treeWillExpand(TreeExpansionEvent event) {
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        // Thrown for every collapse, including collapses that the code itself requests.
        throw new ExpandVetoException(event);
    }
}
