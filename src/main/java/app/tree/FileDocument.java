package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileDocument extends Document2 {

    private final File file;
    private EncryptedFile store;
    private final char[] password;
    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        int count = decode(decoded, 0, "", '\t', 2);
        decode(decoded, count, "", '\u0006', 111);
        strings = decoded;
    }

    public FileDocument(File file) {
        this(file, null);
    }

    public FileDocument(File file, char[] password) {
        this.file = file;
        this.password = password;
    }

    public static Document2 fromPath(String path) {
        String value = PrefsStore.getNodeString(path, strings[15], null);
        if (value == null) {
            return null;
        }

        return new FileDocument(new File(value));
    }

    @Override
    public void addRecent(String path) {
        PrefsStore.putNodeString(path, strings[23], strings[19]);
        PrefsStore.putNodeString(path, strings[18], toString());
    }

    /**
     * Loads the file into the given session.<br/>
     *
     * @param dc session to be loaded
     * @param ignoreModifiers unused
     */
    @Override
    public boolean load(Session dc, boolean ignoreModifiers, GraphicsConfiguration gc) throws ConfigSecurityException {
        try {
            if (store == null) {
                store = new EncryptedFile(file, password, 0);
            }

            InputStream in = store.openInput(gc);
            IniSection sec = ConfigLoader.loadStream(file.getName(), in);
            in.close();
            dc.setInitialized(true);
            ConfigLoader2.loadConfig(sec, dc);
            dc.setInitialized(false);
            dc.setRestricted(isModified());
            return true;

        } catch (IOException e) {
            ErrorDialogs.reportExceptionOnScreen(gc, file.getName(), e);
        } catch (ExpiredException e) {
            ErrorDialogs.reportErrorOnScreen(gc, file.getName(), new CipherException());
        } catch (FormatException e) {
            ErrorDialogs.reportExceptionOnScreen(gc, file.getName(), e);
            throw new ConfigSecurityException();
        } catch (CryptoException e) {
            ErrorDialogs.showInfoMessageOnScreen(gc, file.getName(), Messages.translate(strings[12]));
            throw new ConfigSecurityException();
        } catch (ArchiveException e) {
            ErrorDialogs.reportExceptionOnScreen(gc, file.getName(), e);
        } catch (Exception e) {
            ErrorDialogs.reportErrorOnScreen(gc, file.getName(), e);
        }

        return false;
    }

    /**
     * Saves the session to the file.<br/>
     *
     * @param dc session to be saved
     * @param gc screen, used to parent dialogs
     * @return true if operation was successfully.
     */
    @Override
    public boolean save(Session dc, GraphicsConfiguration gc) {
        boolean wasQuiet = Node2.isQuiet();
        ResourceRegistry.register(dc.getModeController().getResourceOwner(), file);

        try {
            if (store == null) {
                if (password != null) {
                    store = new EncryptedFile(file, password, 0);
                } else {
                    store = new EncryptedFile(file, new FileHeader(), 0);
                    if (wasQuiet) {
                        store = new EncryptedFile(file, password, 0);
                    }
                }
            }
        } catch (CryptoException e) {
            throw passThrough(e);
        }

        TagWriter ostream = null;
        String fileName = strings[1];
        try {
            fileName = store.getName();
            OutputStream out = store.openOutput(gc);
            ostream = new TagWriter(out, strings[6], dc);
            ReportWriter2.writeReport(ostream, dc, false);
            return true;
        } catch (CryptoException e) {
            return false;
        } catch (IOException e) {
            ErrorDialogs.reportExceptionOnScreen(gc, fileName, e);
            return false;
        } catch (Exception e) {
            ErrorDialogs.reportErrorOnScreen(gc, fileName, e);
            return false;
        } finally {
            try {
                if (ostream != null)
                    ostream.close();
            } catch (CryptoException e) {
                throw passThrough(e);
            }
        }


    }

    void saveTo(Session dc) {
        TagWriter ostream = null;
        try {
            ostream = new TagWriter(file, strings[7], dc);
            ReportWriter2.writeReport(ostream, dc, true);
        } catch (Exception e) {
            ErrorDialogs.reportExceptionFrom(dc, file.getName(), e);
        } finally {
            try {
                if (ostream != null)
                    ostream.close();
            } catch (Exception e) {
                throw passThrough(e);
            }
        }
    }

    @Override
    public String readText() {
        boolean quiet = Node2.isActive();

        if (file == null || !file.exists()) return null;
        if (AppEdition.isUnlocked()) return null;

        File f = markerFile();
        if (!f.exists()) return null;

        try {
            BufferedReader rd =
                new BufferedReader(
                    new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();

            sb.append("'").append(file.getName()).append("") .append(" ").append(Messages.translate(
                strings[10])).append(strings[14]);

            do {
                String line = rd.readLine();

                if (line == null)
                    if (!quiet)
                        continue;
                    else if (quiet)
                        break;

                sb.append(line).append("\n");
            } while (quiet);

            rd.close();

            return sb.toString();

        } catch (IOException e) {
            ExceptionHandler.wrapException(e);
        }

        return null;
    }

    @Override
    public void writeMarker(GraphicsConfiguration gc) {
        try {
            File marker = markerFile();
            PrintWriter pw = new PrintWriter(marker, strings[7] == null ? "UTF-8" : strings[7]);

            String propertyValue = strings[0] == null ? strings[16] : System.getProperty(strings[0], strings[16]);
            if (strings[4] != null)
                pw.printf(strings[4], propertyValue, System.currentTimeMillis());
            pw.close();

        } catch (Exception e) {
            ExceptionHandler.wrapException(e);
        }
    }

    @Override
    public void deleteMarker(GraphicsConfiguration gc) {
        try {
            File f = markerFile();
            f.delete();
        } catch (Exception e) {
            ExceptionHandler.wrapException(e);
        }
    }

    private File markerFile() {
        String name = file.getName();
        if (strings[11] != null && name.endsWith(strings[11]))
            name = name.substring(0, name.length() - 4);

        name = name + strings[13];
        return new File(file.getParentFile(), name);
    }

    @Override
    public String getDisplayName() {
        return file.getName();
    }

    @Override
    public boolean isModified() {
        return store != null && store.isEncrypted();
    }

    @Override
    public String toString() {
        String name = "";
        try {
            name = file.getCanonicalPath();
        } catch (Exception e) {
            ExceptionHandler.wrapException(e);
        }
        return name;
    }

    /**
     * Opens dialog with file browser. (Open file)
     *
     * @param jn window to parent dialogs.
     * @param fc file chooser
     * @return null when the user canceled or the selected file does not exist.
     */
    public static FileDocument openDialog(
        Component jn, FileChooser fc) {

        fc.reset();
        String extensionFilterDescription = Messages.translate(strings[17]);
        ExtensionFileFilter.registerFilter(fc, extensionFilterDescription, strings[18]);
        fc.setMessage(
            strings[9] == null ? null : String.format(strings[9], Messages.translate(strings[2]), Messages.translate(
                strings[18])));
        int rc = fc.showOpenDialog(jn);
        if (rc == javax.swing.JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            if (f == null || !f.exists()) return null;
            return new FileDocument(f);
        }

        return null;
    }

    public static FileDocument saveDialog(Component jn, FileChooser fc) {
        fc.reset();

        String extensionFilterDescription = Messages.translate(strings[5]);
        ExtensionFileFilter.registerFilter(fc, extensionFilterDescription, strings[18]);

        String title =
            strings[20] == null ? null : String.format(strings[20], Messages.translate(strings[5]), Messages.translate(
                strings[3]));
        fc.setMessage(title);

        while (true) {
            int rc = fc.showSaveDialog(jn);

            if (rc == JFileChooser.APPROVE_OPTION) {
                File outFile = fc.getSelectedFile();

                if (outFile != null) {
                    outFile = FileDocument.withExtension(outFile);

                    if (outFile.exists()) {
                        String msg = Messages.format(strings[8], outFile.getName());
                        rc = JOptionPane.showConfirmDialog(jn, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

                        switch (rc) {
                          case JOptionPane.YES_OPTION:
                              break;

                          case JOptionPane.NO_OPTION:
                              outFile = null;
                              break;

                          default:
                              return null;//cancel
                        }

                    }

                    if (outFile != null) {
                        return new FileDocument(outFile);
                    }

                    continue;
                }
            }

            break;
        }

        return null;//cancelled
    }

    private static File withExtension(File f) {
        try {
            String name = f.getName().toLowerCase();
            if (name.endsWith(strings[21]))
                return f;
            if (name.endsWith(strings[22]))
                return f;

            name = f.getName() + strings[21];
            return new File(f.getParentFile(), name);
        } catch (Exception e) {
            Logger.log(e);
            return f;
        }
    }

    public File getFile() {
        return this.file;
    }

    @Override
    public File getDirectory() {
        return this.file == null ? null : this.file.getAbsoluteFile().getParentFile();
    }

    /** Rethrows the exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException passThrough(Exception e) throws T {
        throw (T) e;
    }

    /**
     * Decodes a blob of masked strings into {@code out}, starting at {@code count}.
     * The first chunk has the given length; every following chunk is preceded by its length char.
     *
     * @return the number of strings in {@code out} afterwards
     */
    private static int decode(String[] out, int count, String blob, int firstLength, int seed) {
        int length = firstLength;
        int pos = 0;
        while (true) { if (blob.isEmpty()) return count;
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (seed ^ mask(k % 7)));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 23;
            case 1:
                return 63;
            case 2:
                return 83;
            case 3:
                return 91;
            case 4:
                return 44;
            case 5:
                return 127;
            default:
                return 52;
        }
    }

}
