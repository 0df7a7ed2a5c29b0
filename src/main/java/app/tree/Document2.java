/*
 * Base for a project document: subclasses load and save it and manage a marker naming its holder.
 * This class supplies file choosing from the document's folder and the decision on how to open the
 * document. chooseOpenMode reads the marker and writes one only when this session takes the
 * document for editing. chooseFile and resolveFile share one chooser routine and differ only in
 * showing an open or a save dialog.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A project document a session is read from and saved to. A marker beside the document records
 * who holds it open.
 */
public abstract class Document2 {

    /** Stores this document in the preference node of the given path (recent documents). */
    public abstract void addRecent(String path);

    public abstract boolean load(Session session, boolean spawned, GraphicsConfiguration gc) throws ConfigSecurityException;

    public abstract boolean save(Session session, GraphicsConfiguration gc);

    /** @return who holds the document, from its marker; null when nobody does */
    public abstract String readText();

    public abstract void writeMarker(GraphicsConfiguration gc);

    public abstract void deleteMarker(GraphicsConfiguration gc);

    public abstract String getDisplayName();

    public abstract boolean isModified();

    /** @return the folder the document lies in, null when it has none */
    public File getDirectory() {
        // Subclasses that know a folder override this; by default the chooser is given null, and a
        // proposed name gets a file with no parent folder.
        return null;
    }

    /**
     * Asks for a file to read, starting in the document's folder.
     *
     * @param name the file name proposed, none when null
     * @return the file chosen, null when the user cancelled
     * @throws IOException when the file's path can't be resolved
     */
    public File chooseFile(Session session, String name, GraphicsConfiguration gc) throws IOException {
        return choose(name, gc, true);
    }

    /** Asks for a file to write, as chooseFile does for one to read. */
    public File resolveFile(Session session, String name, GraphicsConfiguration gc) throws IOException {
        return choose(name, gc, false);
    }

    private File choose(String name, GraphicsConfiguration gc, boolean open) throws IOException {
        FileChooser chooser = new FileChooser(getDirectory());
        // A null or empty name proposes no file.
        if (name != null && name.length() > 0) {
            chooser.setSelectedFile(new File(getDirectory(), name));
        }
        int answer = open ? chooser.showOpenDialog(Messages.parentOf(gc)) : chooser.showSaveDialog(Messages.parentOf(gc));
        // Cancel and any other answer that is not approval give null.
        if (answer != FileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // The canonical form resolves relative parts and links, and computing it can throw
        // IOException.
        return file == null ? null : file.getCanonicalFile();
    }

    /**
     * Decides how the document is opened. When another holds it, the user chooses between
     * opening it read-only (yes), opening it anyway (no) and not opening it; otherwise this
     * one becomes its holder.
     *
     * @return 0 to cancel, 1 to open read-only, 2 to open for editing
     */
    public int chooseOpenMode(String title, GraphicsConfiguration gc) {
        String holder = readText();
        if (holder == null) {
            // Nobody holds the document, so this session claims it by writing the marker before
            // editing.
            writeMarker(gc);
            return 2;
        }
        int rc = JOptionPane.showConfirmDialog(Messages.parentOf(gc), holder, title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        switch (rc) {
        // Opening read-only leaves the other holder's marker untouched.
        case JOptionPane.YES_OPTION:
            return 1;
        case JOptionPane.NO_OPTION:
            // Opening anyway overwrites the marker so that this session becomes the holder.
            writeMarker(gc);
            return 2;
        // Cancel, or closing the question, opens nothing and leaves the marker as it was.
        default:
            return 0;
        }
    }
}
