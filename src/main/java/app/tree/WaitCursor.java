/*
 * Sets the wait cursor on a component with begin and the default cursor with end; a null component
 * is ignored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Cursor;

/** Shows the wait cursor over a window while it computes. */
final class WaitCursor {

    static void begin(Component window) {
        if (window != null) window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    static void end(Component window) {
        if (window != null) window.setCursor(Cursor.getDefaultCursor());
    }
}
