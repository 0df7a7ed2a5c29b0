/*
 * Lays out encrypted files in the order the class comment gives, and does so lazily: the header is
 * written on the first write or on close, so even an empty document gets a complete header.
 * Without a header, or with one that is not encrypted, bytes pass through unchanged. CipherReader
 * reads the fields in the same order and relies on the same constants.
 */
package app.tree;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Writes a document file, encrypted when a password is given, plain otherwise.
 * <p>
 * An encrypted file holds: the header codes, the format version, a salt, the password check
 * (a keyed digest of the salt), a nonce and the content key encrypted under the password
 * (XTEA key stream), an initial block, then the content encrypted with AES in a stream mode
 * under a key derived from the salt and the content key.
 */
public class CipherWriter {

    /**
     * Written right after the header codes; CipherReader rejects any other value.
     */
    static final int VERSION = 1;
    static final int SALT_LENGTH = 16;
    static final int NONCE_LENGTH = 8;
    static final int BLOCK_LENGTH = 16;

    private final OutputStream out;
    private final FileHeader header;
    /**
     * Stays null for plain output, and write uses that to skip encryption.
     */
    private StreamCipher cipher;
    /**
     * Set once the header step has run, even for plain output, so the step never runs twice.
     */
    private boolean started;

    public CipherWriter(OutputStream out) {
        this(out, (FileHeader) null);
    }

    public CipherWriter(OutputStream out, char[] password) {
        this(out, new FileHeader(password, null));
    }

    public CipherWriter(OutputStream out, FileHeader header) {
        this.out = out;
        this.header = header;
    }

    private void start() throws IOException {
        started = true;
        if (header == null || !header.isEncrypted()) {
            return;
        }
        // A new random salt, nonce and initial block are drawn for each file, so saving the same
        // content twice gives different bytes.
        SecureRandom random = new SecureRandom();
        char[] password = header.getPasswordChars();
        char[] contentKey = header.getContentKey();
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(nonce);
        byte[] initial = new byte[BLOCK_LENGTH];
        random.nextBytes(initial);

        out.write(EncryptedFile.emptyBytes);
        out.write(VERSION);
        out.write(salt);
        byte[] check = DigestHelper.hashWithKey(salt, password);
        // One unsigned byte holds the check length, so the digest must stay under 256 bytes.
        out.write(check.length);
        out.write(check);
        out.write(nonce);
        // The content key is sealed as its UTF-8 bytes, XORed in place with the key stream of the
        // password and nonce.
        byte[] key = new String(contentKey).getBytes(StandardCharsets.UTF_8);
        new XteaCipher(XteaCipher.keyWordsOf(new String(password))).xorStream(nonce, key);
        // The length goes out as two bytes, high then low, which CipherReader reads as an unsigned
        // short, so the sealed key must stay under 65536 bytes.
        out.write(key.length >> 8);
        out.write(key.length & 0xff);
        out.write(key);
        out.write(initial);
        cipher = new CtrStreamCipher(initial, KeyDerivation.deriveKey(salt, contentKey));
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        if (!started) {
            start();
        }
        if (cipher == null) {
            out.write(data, offset, length);
            return;
        }
        // Encrypts a copy, so the caller's array is left untouched.
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        cipher.encryptBytes(copy, 0, length);
        out.write(copy);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        if (!started) {
            start();
        }
        out.close();
    }
}
