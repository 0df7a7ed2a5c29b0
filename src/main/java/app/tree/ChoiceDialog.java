/*
 * Shows an OK/Cancel confirm dialog whose message is either a given component or, for a string, a
 * read-only wrapped text area.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A modal question with a content (a component or a text) answered with OK or Cancel. */
class ChoiceDialog {

    private final String title;
    private final Object content;
    private final GraphicsConfiguration configuration;

    ChoiceDialog(String title, Object content, GraphicsConfiguration configuration) {
        this.title = title;
        this.content = content;
        this.configuration = configuration;
    }

    /** Shows the question; the answer is a JOptionPane option (OK/YES is 0). */
    int show() {
        Object message = content;
        if (content instanceof String) {
            // A string goes into a 10-row, 60-column wrapped text area inside a scroll pane, so
            // long text scrolls instead of stretching the dialog.
            JTextArea area = new JTextArea((String) content, 10, 60);
            area.setEditable(false);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            message = new JScrollPane(area);
        }
        // When a graphics configuration is given, a frame on that screen parents the dialog so
        // that it opens there.
        JFrame parent = configuration == null ? null : new JFrame(configuration);
        try {
            return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        } finally {
            // The frame is disposed even when the dialog throws, so no frame is left behind.
            if (parent != null) parent.dispose();
        }
    }

    /**
     * Another name for show.
     */
    int showDialog() {
        return show();
    }
}
