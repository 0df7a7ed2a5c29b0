package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;

/**
 * Chooses the files a session's exports and reports are written to, starting in the folder of the session's
 * document.
 */
public class FileLoader {

    private final Document2 source;
    private File directory;

    public FileLoader(Document2 source) {
        this.source = source;
    }

    /**
     * Asks for the file to write.
     *
     * @param name the file name proposed, none when null
     * @return the file chosen, null when the user cancelled
     */
    public File chooseFile(Session session, String name, GraphicsConfiguration gc) {
        FileChooser chooser = new FileChooser(startDirectory());
        if (name != null && name.length() > 0) {
            chooser.setSelectedFile(new File(startDirectory(), name));
        }
        if (chooser.showSaveDialog(Messages.frameFor(gc)) != FileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (file != null) {
            directory = file.getParentFile();
        }
        return file;
    }

    private File startDirectory() {
        if (directory == null && source instanceof FileDocument && ((FileDocument) source).getFile() != null) {
            directory = ((FileDocument) source).getFile().getAbsoluteFile().getParentFile();
        }
        return directory;
    }
}
