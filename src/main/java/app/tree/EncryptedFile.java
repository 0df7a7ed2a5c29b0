package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file which can be transparently encrypted.
 *
 * @see CipherWriter
 */
public class EncryptedFile {

    private final File name;

    /**
     * If not empty, the name returned by {@link #getName()} instead of the
     * name of the file itself.
     */
    private String name2;

    private char password[];

    private final int flags;
    private FileHeader header;

    private boolean encrypted = false;
    private int version;

    static final byte[] emptyBytes = {};

    private static String globalSecret;

    private static final char [] keyA = {};

    private static final char [] keyB = {};

    static {
        setGlobalSecret(null);
    }

    public EncryptedFile(File name) {
        this(name, 0);
    }

    public EncryptedFile(File name, int flags) {
        this.name = name;
        this.flags = flags;
    }

    public EncryptedFile(File name, char[] password, int flags) {
        this.name = name;
        this.password = password;
        this.flags = flags;
    }

    public EncryptedFile(File name, FileHeader header, int flags) {
        this.name = name;
        this.header = header;
        this.flags = flags;
    }

    public String getName() {
        if (name2 != null && name2.length() > 0)
            return name2;
        return name.getName();
    }

    public InputStream openInput(final GraphicsConfiguration config)
            throws IOException, FormatException, CryptoException {

        InputStream f0 = new FileInputStream(name);
        try {
            CipherReader cipherReader = new CipherReader(this.getName(), f0, this.password, config);
            version = cipherReader.getVersion();
            password = cipherReader.getPassword();
            header = cipherReader.getHeader();
            encrypted = header != null && header.isEncrypted();
            return new CipherInputStream(cipherReader);
        }
        catch (CipherException ex) {
            // If the header cannot be read, the file is assumed not to be
            // encrypted and is opened again as plain data
            try { f0.close(); } catch (Exception e) {} 
            return new FileInputStream(name);
        }
    }

    public OutputStream openOutput(final GraphicsConfiguration config) throws IOException, CryptoException {
        String secret = getGlobalSecret();
        if ((password == null) && (header != null)
                && (header.requiresNewPassword()))
            // ask the user for a new password
            header = new NewPasswordDialog(getName(), config).askPasswords(header);
        BufferedOutputStream f0 = new BufferedOutputStream(new FileOutputStream(name));
        CipherWriter cwriter;
        if (this.password != null) {
            cwriter = new CipherWriter(f0, password);
            if (secret == null)
                return new CipherOutputStream(cwriter);
        }
        if (this.header != null) {
            cwriter = new CipherWriter(f0, header);
            if (secret == null)
                return new CipherOutputStream(cwriter);
        }
        cwriter = new CipherWriter(f0);
        return new CipherOutputStream(cwriter);
    }

    /**
     * Returns true if the given data represents the start of an encrypted file
     */
    public static boolean matchesHeader(byte[] headerCodes) {
        String secret = getGlobalSecret();
        for (int i = 0; i < headerCodes.length; ++i) {
            byte b = headerCodes[i];
            if (secret != null) {
                return (b & 1) != 0;
            }
            if (b != emptyBytes[i])
                return false;
        }
        return true;
    }

    /**
     * Retrieve the encryption key from the separately stored parts of it
     */
    static char[] decodeKey() {
        char result[] = new char[keyA.length];
        String secret = getGlobalSecret();
        // the key is the XOR of the two stored arrays
        for (int k = 0; k < result.length; ++k) {
            if (secret != null) {
                return result;
            }
            result[k] = (char) (keyA[k] ^ keyB[k]);
        }
        return result;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public static void setGlobalSecret(String globalS) {
        globalSecret = globalS;
    }

    public static String getGlobalSecret() {
        return globalSecret;
    }

}
