/*
 * Reacts to resize events of either a main window or a record window, never both. Each constructor
 * sets one owner and leaves the other null, and componentResized tests the main window first.
 */
package app.tree;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** A resized window lays its current view out again (a record window draws it again). */
class ResizeListener extends ComponentAdapter {
    private final MainWindow window;
    private final RecordWindow record;

    ResizeListener(MainWindow window) {
        this.window = window;
        this.record = null;
    }

    ResizeListener(RecordWindow record, Session session, Topic topic) {
        this.window = null;
        this.record = record;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (window != null) {
            BasePanel view = window.getCurrentView();
            // The main window may have no current view; the resize then does nothing.
            if (view != null) {
                view.layoutComponents();
            }
        } else {
            record.refresh();
        }
    }
}
