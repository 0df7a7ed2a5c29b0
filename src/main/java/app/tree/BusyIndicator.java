/*
 * Switches frames between the wait cursor and the default cursor, either for one given frame or
 * for every frame that Frame.getFrames returns. For a Swing frame, the glass pane also gets the
 * cursor and is visible only while the wait cursor is set, so hide and stop make it invisible
 * again.
 */
package app.tree;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JFrame;

/** Shows the wait cursor over a frame (or over every frame) while work runs. */
public final class BusyIndicator {

    public static void show(JFrame frame) {
        setCursor(frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void hide(JFrame frame) {
        setCursor(frame, Cursor.getDefaultCursor());
    }

    /** Busy over all frames of the program. */
    public static void start() {
        // Frame.getFrames also returns frames that the program created but that are not showing.
        for (Frame frame : Frame.getFrames()) {
            setCursor(frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void stop() {
        for (Frame frame : Frame.getFrames()) {
            setCursor(frame, Cursor.getDefaultCursor());
        }
    }

    private static void setCursor(Component frame, Cursor cursor) {
        // A null frame is ignored, so show(null) and hide(null) do nothing.
        if (frame == null) {
            return;
        }
        frame.setCursor(cursor);
        if (frame instanceof JFrame) {
            Component glass = ((JFrame) frame).getGlassPane();
            glass.setCursor(cursor);
            glass.setVisible(cursor.getType() == Cursor.WAIT_CURSOR);
        }
    }
}
