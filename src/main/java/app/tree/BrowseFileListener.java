/*
 * Puts a file picked in a chooser dialog into a text field. Each action event opens the chooser
 * over a frame that the constructor builds once, and an accepted selection is written as its
 * canonical path.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Action handler that opens a FileChooser and writes the selected
 * file's canonical path into a text field.
 */
class BrowseFileListener implements ActionListener {

    final MainWindow owner;

    private JTextField pathField;

    private final FileChooser chooser;

    private final JFrame frame;

    BrowseFileListener(MainWindow window, JTextField pathField, FileChooser chooser, GraphicsConfiguration configuration) {
        this.owner = window;
        this.pathField = pathField;
        this.chooser = chooser;
        this.frame = Messages.createFrame(configuration);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Only a dialog result of 0 leads to reading the selection; any other result leaves
            // the field untouched.
            if (this.chooser.showOpenDialog(this.frame) == 0) {
                File selected = this.chooser.getSelectedFile();
                try {
                    if (selected != null) {
                        this.pathField.setText(selected.getCanonicalPath());
                    }
                } catch (Exception exception) {
                    // passThrough returns the same exception, so this rethrow lands in the outer
                    // catch.
                    throw passThrough(exception);
                }
            }
        } catch (Exception exception) {
            // Failures from the dialog or from resolving the canonical path end here silently, and
            // the field keeps its previous text.
            return;
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
