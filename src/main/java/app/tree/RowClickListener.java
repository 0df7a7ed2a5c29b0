/*
 * Every mouse release in the tree updates the window's item selection first and its node selection
 * second.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicks in the browser window's item tree update the window's selected items. */
class RowClickListener extends MouseAdapter {

    final BrowserWindow window;

    RowClickListener(BrowserWindow window, Object unused) {
        this.window = window;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        BrowserWindow.updateItemSelection(window);
        BrowserWindow.updateNodeSelection(window);
    }
}
