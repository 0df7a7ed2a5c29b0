/*
 * A JFileChooser with shorter setters for title, folder and filters, and reset() to clear a reused
 * instance between uses.
 */
package app.tree;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that can be reset between uses, with its filters, title and folder set by name.
 */
public class FileChooser extends JFileChooser {

    public FileChooser() {
        super();
    }

    public FileChooser(File directory) {
        super(directory);
    }

    /** Removes the filters and the selection of the last use. */
    public void reset() {
        // Leaves only the accept-all filter, if the chooser uses one.
        resetChoosableFileFilters();
        setSelectedFile(null);
        // Restores the files-only mode a previous use may have changed.
        setFileSelectionMode(FILES_ONLY);
    }

    public void setDirectory(File directory) {
        // A null folder is ignored, so the chooser keeps its current folder.
        if (directory != null) {
            setCurrentDirectory(directory);
        }
    }

    public void setInitialDirectory(File directory) {
        setDirectory(directory);
    }

    public void setTitle(String title) {
        setDialogTitle(title);
    }

    public void setMessage(String message) {
        // The message becomes the dialog title, exactly as setTitle does.
        setDialogTitle(message);
    }

    /** Adds the filter and makes it the one in use. */
    public void addFilter(FileFilter filter) {
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    public void addChoosableFilter(FileFilter filter) {
        addChoosableFileFilter(filter);
    }

    public void setActiveFilter(FileFilter filter) {
        setFileFilter(filter);
    }

    /** Shows the dialog to choose a file to write. */
    public int showDialog(Component parent) {
        // Always a save dialog; returns JFileChooser's APPROVE_OPTION, CANCEL_OPTION or
        // ERROR_OPTION.
        return showSaveDialog(parent);
    }
}
