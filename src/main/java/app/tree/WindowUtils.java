/*
 * Helpers for document main windows: install sets the program icon without showing the frame, and
 * close hides and then disposes one.
 */
package app.tree;

import javax.swing.JFrame;

/** Shows and closes the document main windows. */
final class WindowUtils {

    /** Gives a new main window the program's icon; it shows once its content is in place. */
    static void install(JFrame frame) {
        Strings.applyIcon(frame);
    }

    static void close(JFrame frame) {
        // A null frame is ignored.
        if (frame == null) {
            return;
        }
        frame.setVisible(false);
        frame.dispose();
    }
}
