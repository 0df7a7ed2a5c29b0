/*
 * Lets the user pick a file in a Swing open dialog and parses it with ConfigLoader.loadFile; it
 * returns null on cancel or on any read failure.
 */
package app.tree;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Loads the tree document to import: asks for the file and reads it into a node tree.
 */
public class ConfigLoader4 {

    /** @return the root of the chosen document, or null when none was chosen or it could not be read */
    public static Node getSchema() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;
        File file = chooser.getSelectedFile();
        try {
            return ConfigLoader.loadFile(file);
        } catch (Exception e) {
            // Any exception, not only an I/O failure, is reported under the file's name and then
            // swallowed.
            ErrorDialogs.reportError(file.getName(), e);
            return null;
        }
    }
}
