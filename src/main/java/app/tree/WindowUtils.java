package app.tree;

import javax.swing.JFrame;

/** Shows and closes the document main windows. */
final class WindowUtils {

    private WindowUtils() {
    }

    /** Gives a new main window the program's icon and shows it. */
    static void install(JFrame frame) {
        Strings.applyWindowStyle(frame);
        frame.setVisible(true);
    }

    static void close(JFrame frame) {
        if (frame == null) {
            return;
        }
        frame.setVisible(false);
        frame.dispose();
    }
}
