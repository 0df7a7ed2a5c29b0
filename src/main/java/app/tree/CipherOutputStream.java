/*
 * Adapts a CipherWriter to OutputStream; every write, flush and close is passed to the writer,
 * which writes its header on first use.
 */
package app.tree;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Content written through a CipherWriter, encrypted when the writer has a password.
 */
public class CipherOutputStream extends OutputStream {

    private final CipherWriter writer;

    public CipherOutputStream(CipherWriter writer) {
        this.writer = writer;
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low 8 bits of b are kept, and the one-byte array takes the same path as bulk
        // writes.
        writer.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        writer.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
