/*
 * Static helpers that size and place windows against the usable area of their screen. screenArea
 * gives a screen's bounds minus areas such as a taskbar. The size methods take percentages of that
 * area or cap a preferred size by it, and the placing methods clamp, centre or pack frames. Every
 * screen-based size and position goes through screenArea, so it decides which screen counts. The
 * array getters return null, and isEmpty tests text.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Window helpers: icon, size and place of frames and dialogs on their screen, and a few text tests.
 */
public final class Strings {

    // Flag holders: null while the program runs normally.
    public static String[] getStrings() {
        // Each of these getters returns null, so callers must handle null.
        return null;
    }

    public static String[] getFlags() {
        return null;
    }

    public static String[] getNames() {
        return null;
    }

    public static String[] getDelimiters() {
        return null;
    }

    public static String[] table() {
        return null;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // ---------------------------------------------------------------- screens

    /** The usable area of the screen a component is on (the default screen when it has none). */
    static Rectangle screenArea(Component c) {
        // Without a display there are no screens to ask, so a fixed 1024 by 768 area at the origin
        // is used.
        if (GraphicsEnvironment.isHeadless())
            return new Rectangle(0, 0, 1024, 768);
        // A component that is not yet in a shown hierarchy may have no configuration. In that case
        // the default screen is used.
        GraphicsConfiguration gc = c != null ? c.getGraphicsConfiguration() : null;
        if (gc == null)
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        Rectangle bounds = gc.getBounds();
        // The insets cover areas the platform reserves, such as a taskbar, so windows are not
        // placed under them.
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    /** The given percentages of a screen area. */
    public static Dimension forWidth(Rectangle area, int percent) {
        // Integer arithmetic rounds down: 33 percent of 1366 is 450 (45078 / 100).
        return new Dimension(area.width * percent / 100, area.height * percent / 100);
    }

    /** A component's preferred size, kept within the given percentages of its screen. */
    public static Dimension scaledSize(Component c, int widthPercent, int heightPercent) {
        Rectangle area = screenArea(c);
        // With no component, the preferred size is 0 by 0, and so is the result.
        Dimension size = c == null ? new Dimension() : c.getPreferredSize();
        // This only shrinks. At 80 percent of a 1000-wide area, a 900-wide preference becomes 800,
        // while a 600-wide one stays 600.
        return new Dimension(Math.min(size.width, area.width * widthPercent / 100),
                Math.min(size.height, area.height * heightPercent / 100));
    }

    /**
     * preferredSize, sizeFor and scale all equal scaledSize with one percentage used for both
     * sides.
     */
    public static Dimension preferredSize(Component c, int percent) {
        return scaledSize(c, percent, percent);
    }

    public static Dimension sizeFor(Component c, int percent) {
        return scaledSize(c, percent, percent);
    }

    public static Dimension scale(Component c, int percent) {
        return scaledSize(c, percent, percent);
    }

    /** The given percentages of the screen a window is on. */
    public static Dimension dialogSize(Window w, int widthPercent, int heightPercent) {
        Rectangle area = screenArea(w);
        // Unlike scaledSize, this ignores the window's own size and gives the plain share of the
        // area.
        return new Dimension(area.width * widthPercent / 100, area.height * heightPercent / 100);
    }

    /** The largest size a dialog should take on its screen. */
    public static Dimension sizeOf(JDialog dialog) {
        return dialogSize(dialog, 80, 80);
    }

    /** The lower right corner of the usable area of a window's screen. */
    public static Point screenCorner(Window w) {
        Rectangle area = screenArea(w);
        // This point lies just outside the area: x plus width is one past its last column.
        return new Point(area.x + area.width, area.y + area.height);
    }

    // ---------------------------------------------------------------- placing

    public static void positionWindow(Component c) {
        if (c instanceof Window) {
            Window w = (Window) c;
            // Only windows move; other components are ignored. A window with no owner is centred
            // on the screen.
            w.setLocationRelativeTo(w.getOwner());
        }
    }

    /** Moves (and if needed shrinks) a window so that it lies on its screen. */
    public static void moveOnScreen(Window w) {
        Rectangle area = screenArea(w);
        // Shrinking first leaves room for the clamp below, so a window wider than the area takes
        // the area's full width.
        int width = Math.min(w.getWidth(), area.width);
        int height = Math.min(w.getHeight(), area.height);
        // Keeps x between area.x and the right edge minus the width. With an area of 0..1000 and a
        // width of 400, x=800 moves to 600 and x=-50 moves to 0.
        int x = Math.max(area.x, Math.min(w.getX(), area.x + area.width - width));
        int y = Math.max(area.y, Math.min(w.getY(), area.y + area.height - height));
        w.setBounds(x, y, width, height);
    }

    /** Default place of a frame: three quarters of its screen, centred. */
    public static void placeDefault(JFrame frame) {
        Rectangle area = screenArea(frame);
        // On a 1600 by 900 area at the origin, this gives 1200 by 675 placed at (200, 112).
        int width = area.width * 3 / 4;
        int height = area.height * 3 / 4;
        frame.setBounds(area.x + (area.width - width) / 2, area.y + (area.height - height) / 2, width, height);
    }

    public static void applyLayout(JFrame frame) {
        // Pack for the preferred size, fit the frame to the screen, then centre it.
        frame.pack();
        moveOnScreen(frame);
        frame.setLocationRelativeTo(null);
    }

    // ---------------------------------------------------------------- style

    /** Gives a frame the program's icon. */
    static void applyIcon(JFrame frame) {
        // A null image leaves the frame's current icon in place.
        Image image = AppEdition.getIconImage();
        if (image != null)
            frame.setIconImage(image);
    }

    /** Gives a frame the program's icon; one that has no size yet is packed and kept on its screen. */
    public static void applyWindowStyle(JFrame frame) {
        // A width of 0 means the frame has never been sized, so it is also packed and fitted. A
        // sized frame only gets the icon.
        if (frame.getWidth() == 0)
            prepareFrame(frame);
        else
            applyIcon(frame);
    }

    public static void prepareFrame(JFrame frame) {
        applyIcon(frame);
        // Packing must come before moveOnScreen, which reads the frame's width and height.
        frame.pack();
        moveOnScreen(frame);
    }

    public static void showFrame(JFrame frame) {
        frame.setVisible(true);
        // Calling toFront after showing raises a frame that was already visible behind other
        // windows.
        frame.toFront();
    }
}
