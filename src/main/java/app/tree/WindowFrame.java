/*
 * Packs a frame, grows it to at least two thirds of its screen in each direction, centres it on
 * that screen and then shows it.
 */
package app.tree;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JFrame;

/** Sizes and places a new frame on its screen (two thirds of it, centred) and shows it. */
final class WindowFrame {

    static void restoreBounds(JFrame frame) {
        GraphicsConfiguration gc = frame.getGraphicsConfiguration();
        // With no graphics configuration, a 1024 by 768 screen at the origin is assumed.
        Rectangle screen = gc == null ? new Rectangle(0, 0, 1024, 768) : gc.getBounds();
        frame.pack();
        Dimension size = frame.getSize();
        // On a 1920 by 1080 screen, a frame packed to 800 by 600 becomes 1280 by 720 at (320,
        // 180); a packed size above two thirds is kept as it is.
        int width = Math.max(size.width, screen.width * 2 / 3);
        int height = Math.max(size.height, screen.height * 2 / 3);
        frame.setBounds(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2, width, height);
        frame.setVisible(true);
    }
}
