package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class FileDialogs
{
    private Document2 source;
    private File file;
    private FileChooser chooser;
    private FileChooser exportChooser;

    public static FileDialogs open(final File file, final GraphicsConfiguration graphicsConfiguration) {
        try {
            return new FileDialogs(file, graphicsConfiguration);
        }
        catch (IOException ex) {
            ErrorDialogs.reportExceptionOnScreen(graphicsConfiguration, "", ex);
            return null;
        }
    }

    private FileDialogs(final File file, final GraphicsConfiguration graphicsConfiguration) throws IOException {
        this.file = file;
        if (this.chooser == null) {
            this.chooser = new FileChooser(this.file);
        }
        this.chooser.setDirectory(this.file);
        this.source = FileDocument.openDialog(Messages.componentOf(graphicsConfiguration), this.chooser);
        this.file = this.chooser.getCurrentDirectory();
        if (this.file != null) {
            PrefsStore.putString(FileDialogs.strings[17], this.file.getCanonicalPath());
        }
    }

    public FileDialogs() {
        final String string = PrefsStore.getString(FileDialogs.strings[17], null);
        if (string != null && string.length() > 0) {
            this.file = new File(string);
        }
        if (this.file == null || !this.file.exists() || !this.file.isDirectory()) {
            this.file = Messages.defaultDirectory();
        }
    }

    public FileDialogs(final Document2 source) {
        this();
        this.source = source;
        if (source.getClass() == FileDocument.class) {
            this.file = ((FileDocument)source).getFile().getParentFile();
        }
    }

    static FileDialogs fromSpec(final String s) {
        try {
            final String nodeString = PrefsStore.getNodeString(s, FileDialogs.strings[18], FileDialogs.strings[6]);
            Document2 o;
            if (nodeString.equals(FileDialogs.strings[3])) {
                o = FileDocument.fromPath(s);
            }
            else {
                if (!nodeString.equals(FileDialogs.strings[1])) {
                    return null;
                }
                if (!RegionGate.isRestricted()) {
                    return null;
                }
                o = DefaultSource.fromPath(s);
            }
            if (o == null) {
                return null;
            }
            return new FileDialogs(o);
        }
        catch (Exception ex) {
            ErrorDialogs.reportError(FileDialogs.strings[12] + s + "", (Throwable)ex);
            return null;
        }
    }

    void report(final String s) {
        if (this.source != null) {
            this.source.addRecent(s);
        }
    }

    public Document2 openSource(final int n, final GraphicsConfiguration graphicsConfiguration) throws IOException, ConfigSecurityException {
        if (n == 0) {
            if (this.chooser == null) {
                this.chooser = new FileChooser(this.file);
            }
            this.chooser.setDirectory(this.file);
            final FileDocument fromChooser = FileDocument.openDialog(Messages.componentOf(graphicsConfiguration), this.chooser);
            this.file = this.chooser.getCurrentDirectory();
            if (this.file != null) {
                PrefsStore.putString(FileDialogs.strings[15], this.file.getCanonicalPath());
            }
            return fromChooser;
        }
        if (n == 1) {
            return DefaultSource.fromDialog(graphicsConfiguration);
        }
        return null;
    }

    public Document2 openNamedSource(final int n, final String s, final GraphicsConfiguration graphicsConfiguration) throws IOException, ConfigSecurityException {
        if (n == 0) {
            if (this.chooser == null) {
                this.chooser = new FileChooser(this.file);
            }
            if (this.source != null && this.source instanceof FileDocument) {
                final FileDocument fileDocument = (FileDocument)this.source;
                this.chooser.setSelectedFile(fileDocument.getFile());
            }
            final FileDocument fromNamedChooser = FileDocument.saveDialog(Messages.componentOf(graphicsConfiguration), this.chooser);
            this.file = this.chooser.getCurrentDirectory();
            if (this.file != null) {
                PrefsStore.putString(FileDialogs.strings[17], this.file.getCanonicalPath());
            }
            return fromNamedChooser;
        }
        if (n == 1) {
            return DefaultSource.fromNamedDialog(s, graphicsConfiguration);
        }
        return null;
    }

    public File exportFile(final Session session, final String s, final String s2, final String s3, final GraphicsConfiguration graphicsConfiguration) throws IOException {
        if (this.chooser == null) {
            this.chooser = new FileChooser(this.file);
        }
        this.chooser.reset();
        ExtensionFileFilter.registerFilter(this.chooser, s2, s3);
        this.chooser.setTitle(FileDialogs.strings[13] == null ? null : String.format(FileDialogs.strings[13], s, Messages.get(FileDialogs.strings[22])));
        final String stringFrom = PrefsStore.getStringFrom(session, FileDialogs.strings[9] + s3, null);
        if (stringFrom != null) {
            this.chooser.setSelectedFile(new File(stringFrom));
        }
        if (this.chooser.showOpenDialog(Messages.componentOf(graphicsConfiguration)) != 0) {
            return null;
        }
        final File selectedFile = this.chooser.getSelectedFile();
        if (selectedFile == null || !selectedFile.exists()) {
            return null;
        }
        PrefsStore.putStringFrom(session, FileDialogs.strings[11] + s3, selectedFile.getCanonicalPath());
        return selectedFile;
    }

    public File chooseSaveFile(final Session session, final String s, final GraphicsConfiguration graphicsConfiguration) throws IOException {
        File file = null;
        final String subStringFrom = PrefsStore.getSubStringFrom(session, FileDialogs.strings[0], FileDialogs.strings[14], null);
        if (subStringFrom == null) {
            file = this.file;
        }
        else {
            file = new File(subStringFrom);
        }
        if (this.exportChooser == null) {
            this.exportChooser = new FileChooser(file);
        }
        this.exportChooser.reset();
        final int lastIndex = s.lastIndexOf(46);
        if (lastIndex > 0) {
            final String substring = s.substring(lastIndex + 1);
            if (substring.length() > 0) {
                this.exportChooser.addFilter(new ExtensionFileFilter(substring));
            }
        }
        final File selectedFile = new File(file, s);
        this.exportChooser.setSelectedFile(selectedFile);
        final String title = FileDialogs.strings[21] == null ? null : String.format(FileDialogs.strings[21], Messages.get(FileDialogs.strings[0]), Messages.get(FileDialogs.strings[7]));
        this.exportChooser.setTitle(title);
        File selectedFile2;
        do {
            if (this.exportChooser.showSaveDialog(Messages.componentOf(graphicsConfiguration)) != 0) {
                return null;
            }
            selectedFile2 = this.exportChooser.getSelectedFile();
            if (selectedFile2 == null) {
                return null;
            }
            if (selectedFile2.exists()) {
                // yes keeps the file, no asks again, anything else cancels
                switch (JOptionPane.showConfirmDialog(Messages.parentOf(graphicsConfiguration), Messages.format(FileDialogs.strings[4], selectedFile2.getName()), title, 1, -1)) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        selectedFile2 = null;
                        break;
                    }
                    default: {
                        return null;
                    }
                }
            }
        } while (selectedFile2 == null);
        PrefsStore.putSubStringFrom(session, FileDialogs.strings[0], FileDialogs.strings[14], selectedFile2.getParentFile().getCanonicalPath());
        return selectedFile2;
    }

    public File exportWithExtension(final Session session, final String s, final GraphicsConfiguration graphicsConfiguration) throws IOException {
        final File file = null;
        File file2 = null;
        final String subStringFrom = PrefsStore.getSubStringFrom(session, FileDialogs.strings[5], FileDialogs.strings[23], null);
        if (subStringFrom == null) {
            file2 = this.file;
        }
        else {
            file2 = new File(subStringFrom);
        }
        if (this.exportChooser == null) {
            this.exportChooser = new FileChooser(file2);
        }
        this.exportChooser.reset();
        final int lastIndex = s.lastIndexOf(46);
        if (lastIndex > 0) {
            final String substring = s.substring(lastIndex + 1);
            if (substring.length() > 0) {
                this.exportChooser.addFilter(new ExtensionFileFilter(substring));
            }
        }
        final File selectedFile = new File(file2, s);
        this.exportChooser.setSelectedFile(selectedFile);
        final StringBuilder append2 = new StringBuilder().append(Messages.get(FileDialogs.strings[0])).append(FileDialogs.strings[20]);
        this.exportChooser.setTitle(append2.toString());
        final int showOpenDialog = this.exportChooser.showOpenDialog(Messages.componentOf(graphicsConfiguration));
        File file3 = file;
        if (showOpenDialog == 0) {
            final File selectedFile2 = this.exportChooser.getSelectedFile();
            file3 = file;
            if (selectedFile2 != null) {
                file3 = file;
                if (selectedFile2.exists()) {
                    PrefsStore.putSubStringFrom(session, FileDialogs.strings[0], FileDialogs.strings[14], selectedFile2.getParentFile().getCanonicalPath());
                    file3 = selectedFile2;
                }
            }
        }
        return file3;
    }

    public File chooseOpenFile(final Session session, final GraphicsConfiguration graphicsConfiguration) throws IOException {
        File file = null;
        final String subStringFrom = PrefsStore.getSubStringFrom(session, FileDialogs.strings[0], FileDialogs.strings[14], null);
        if (subStringFrom == null) {
            file = this.file;
        }
        else {
            file = new File(subStringFrom);
        }
        if (this.exportChooser == null) {
            this.exportChooser = new FileChooser(file);
        }
        this.exportChooser.reset();
        this.exportChooser.addFilter(new ImageFileFilter());
        final String title = FileDialogs.strings[21] == null ? null : String.format(FileDialogs.strings[21], Messages.get(FileDialogs.strings[8]), Messages.get(FileDialogs.strings[16]));
        this.exportChooser.setTitle(title);
        final String stringFrom = PrefsStore.getStringFrom(session, FileDialogs.strings[2], null);
        if (stringFrom != null) {
            this.exportChooser.setSelectedFile(new File(stringFrom));
        }
        File selectedFile;
        do {
            if (this.exportChooser.showSaveDialog(Messages.componentOf(graphicsConfiguration)) != 0) {
                return null;
            }
            selectedFile = this.exportChooser.getSelectedFile();
            if (selectedFile == null) {
                return null;
            }
            if (selectedFile.exists()) {
                // yes keeps the file, no asks again, anything else cancels
                switch (JOptionPane.showConfirmDialog(Messages.parentOf(graphicsConfiguration), Messages.format(FileDialogs.strings[19], selectedFile.getName()), title, 1, -1)) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        selectedFile = null;
                        break;
                    }
                    default: {
                        return null;
                    }
                }
            }
        } while (selectedFile == null);
        PrefsStore.putStringFrom(session, FileDialogs.strings[10], selectedFile.getCanonicalPath());
        return selectedFile;
    }

    @Override
    public String toString() {
        if (this.source == null) {
            return "";
        }
        return this.source.toString();
    }

    public Document2 getSource() {
        return this.source;
    }

    public void setSource(final Document2 source) {
        this.source = source;
    }

    public File getFile() {
        return this.file;
    }

    private static final String[] strings;

    static {
        final String[] strings2 = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int index = -1;
        int key = 56;
        boolean lastBlock = false;
        // two packed blocks of length-prefixed parts, each char masked with the block key and a seven-step cycle
        while (packedLength > 0) {
            ++index;
            final char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 34;
                        break;
                    }
                    case 1: {
                        mask = 125;
                        break;
                    }
                    case 2: {
                        mask = 11;
                        break;
                    }
                    case 3: {
                        mask = 125;
                        break;
                    }
                    case 4: {
                        mask = 73;
                        break;
                    }
                    case 5: {
                        mask = 126;
                        break;
                    }
                    default: {
                        mask = 49;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < chars.length);
            strings2[count++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0004';
            index = -1;
            key = 7;
            lastBlock = true;
        }
        strings = strings2;
    }
}
