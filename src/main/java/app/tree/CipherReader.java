/*
 * Parses the header that CipherWriter puts in front of encrypted content, field by field in the
 * same order, and then unlocks the content. The password check is compared with a keyed digest of
 * the salt. The content key is recovered by applying the XTEA key stream to the sealed key, and a
 * CtrStreamCipher over the derived key then decrypts each later read in place. The constructor
 * consumes the whole header, so read only ever sees content bytes. A missing, empty or wrong
 * password opens a prompt, which repeats until a password fits or the user cancels.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Reads a file written by a CipherWriter: checks the header, asks for the password when none is
 * given or the given one does not fit, and decrypts the content.
 */
public class CipherReader {

    private final DataInputStream in;
    private final int version;
    private char[] password;
    private final FileHeader header;
    private final StreamCipher cipher;

    /**
     * @throws CipherException when the data does not start like an encrypted file
     * @throws FormatException when the header is cut short or damaged
     * @throws CryptoException when the user cancels the password prompt
     */
    public CipherReader(String name, InputStream input, char[] password, GraphicsConfiguration config)
            throws IOException, CipherException, FormatException {
        this.in = new DataInputStream(input);
        // The header codes are as long as EncryptedFile.emptyBytes; a stream that is too short or
        // does not match counts as not encrypted and gives a CipherException rather than a
        // FormatException.
        byte[] codes = new byte[EncryptedFile.emptyBytes.length];
        if (!readFully(codes) || !EncryptedFile.matchesHeader(codes)) {
            throw new CipherException();
        }
        // read returns -1 at the end of the stream, which also fails this check.
        int v = in.read();
        if (v != CipherWriter.VERSION) {
            throw new CipherException();
        }
        this.version = v;
        try {
            byte[] salt = new byte[CipherWriter.SALT_LENGTH];
            in.readFully(salt);
            // The check and the sealed key carry length prefixes, one unsigned byte and one
            // big-endian unsigned 16-bit value, matching what CipherWriter writes.
            byte[] check = new byte[in.readUnsignedByte()];
            in.readFully(check);
            byte[] nonce = new byte[CipherWriter.NONCE_LENGTH];
            in.readFully(nonce);
            byte[] sealedKey = new byte[in.readUnsignedShort()];
            in.readFully(sealedKey);
            byte[] initial = new byte[CipherWriter.BLOCK_LENGTH];
            in.readFully(initial);

            char[] pw = password;
            PasswordProvider provider = null;
            while (pw == null || pw.length == 0
                    || !MessageDigest.isEqual(check, DigestHelper.hashWithKey(salt, pw))) {
                // The provider is created at most once, and only when needed, so a fitting
                // password passed in never opens a prompt.
                if (provider == null) {
                    provider = PasswordProvider.create(name, config);
                }
                pw = provider.readPassword();
                // A null from the prompt means the user gave up; the CryptoException ends the
                // constructor.
                if (pw == null) {
                    throw new CryptoException();
                }
            }
            this.password = pw;
            // The XOR is done on a copy; the same call the writer made, with the same password and
            // nonce, turns the sealed bytes back into the UTF-8 content key.
            byte[] key = sealedKey.clone();
            new XteaCipher(XteaCipher.keyWordsOf(new String(pw))).xorStream(nonce, key);
            char[] contentKey = new String(key, StandardCharsets.UTF_8).toCharArray();
            this.header = new FileHeader(pw, contentKey);
            this.cipher = new CtrStreamCipher(initial, KeyDerivation.deriveKey(salt, contentKey));
        } catch (EOFException e) {
            throw new FormatException(name);
        }
    }

    /**
     * Returns false instead of throwing at the end of the stream, so the constructor can tell a
     * file that is too short from a damaged header.
     */
    private boolean readFully(byte[] b) throws IOException {
        try {
            in.readFully(b);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        // Decrypts in place only the n bytes actually read, so the cipher is applied to
        // consecutive bytes in stream order.
        int n = in.read(b, off, len);
        if (n > 0) {
            cipher.decryptBytes(b, off, n);
        }
        // A count of 0 or -1 is returned unchanged, with nothing decrypted.
        return n;
    }

    public void close() throws IOException {
        in.close();
    }

    public int getVersion() {
        return version;
    }

    /**
     * The password that unlocked the file: either the one passed in or the one typed at the
     * prompt.
     */
    public char[] getPassword() {
        return password;
    }

    public FileHeader getHeader() {
        return header;
    }
}
