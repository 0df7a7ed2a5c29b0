/*
 * Adds mouse-click dispatch to the settings and expiry test it inherits from Messages.
 */
package app.tree;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The settings and the expiry test of {@link Messages} under the name some callers use, and the dispatch
 * of clicks on a view.
 */
public final class Platform extends Messages {

    /** Runs the action for a plain left-button press on the view (not for a pop-up trigger). */
    public static void dispatchClick(Component view, MouseEvent event, Runnable action) {
        // Pop-up triggers and any button other than the left one are ignored, so a context-menu
        // click never runs the action.
        if (event.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(event))
            return;
        // Focus is requested before the action runs, and only when the view can take it; a null
        // view still runs the action.
        if (view != null && view.isFocusable())
            view.requestFocusInWindow();
        action.run();
    }
}
