/*
 * Adapts a CipherReader to InputStream, so decrypted content can feed any stream consumer; bulk
 * reads and close go straight to the reader.
 */
package app.tree;

import java.io.IOException;
import java.io.InputStream;

/**
 * The decrypted content of a file, read through a CipherReader.
 */
public class CipherInputStream extends InputStream {

    private final CipherReader reader;

    public CipherInputStream(CipherReader reader) {
        this.reader = reader;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n;
        // Loops while the reader returns 0, so a one-byte read waits for a byte or the end of the
        // stream.
        do {
            n = reader.read(one, 0, 1);
        } while (n == 0);
        // Masking keeps a byte such as 0xFF as 255, so it is never mistaken for the -1 end marker.
        return n < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return reader.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
