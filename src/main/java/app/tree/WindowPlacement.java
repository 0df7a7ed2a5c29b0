/*
 * Packs a window, enlarges it to at least half its screen in each direction without passing the
 * screen size, and centres it over its owner.
 */
package app.tree;

import java.awt.Rectangle;
import java.awt.Window;

/** Gives a new dialog a useful size (at least half its screen) and centres it over its owner. */
final class WindowPlacement {

    static void apply(Window window) {
        window.pack();
        Rectangle screen = window.getGraphicsConfiguration() == null ? new Rectangle(0, 0, 1024, 768)
                : window.getGraphicsConfiguration().getBounds();
        int width = Math.max(window.getWidth(), screen.width / 2);
        int height = Math.max(window.getHeight(), screen.height / 2);
        // On a 1920 by 1080 screen, a dialog packed to 400 by 300 becomes 960 by 540, and one
        // packed 2500 wide is cut to 1920.
        window.setSize(Math.min(width, screen.width), Math.min(height, screen.height));
        // With no owner, setLocationRelativeTo(null) centres the window on the screen.
        window.setLocationRelativeTo(window.getOwner());
    }
}
