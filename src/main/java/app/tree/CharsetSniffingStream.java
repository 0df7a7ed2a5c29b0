/*
 * Wraps a stream in a three-byte pushback buffer so that detectCharset can read the first bytes
 * and recognise a UTF-8 or UTF-16 byte order mark. It then puts back whatever is not part of the
 * mark, which means it must be called before any other read.
 */
package app.tree;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream that recognises a leading byte order mark, names its charset and skips it.
 */
public class CharsetSniffingStream extends FilterInputStream {

    public CharsetSniffingStream(InputStream in) {
        super(new PushbackInputStream(in, 3));
    }

    /**
     * @return the charset a byte order mark names, or null when there is none
     */
    public String detectCharset() throws IOException {
        PushbackInputStream pin = (PushbackInputStream) in;
        byte[] head = new byte[3];
        int n = 0;
        // A single read may return fewer bytes than asked for, so the loop runs until it has three
        // bytes or reaches the end of the stream.
        while (n < 3) {
            int r = pin.read(head, n, 3 - n);
            if (r < 0) break;
            n += r;
        }
        int b0 = n > 0 ? head[0] & 0xff : -1;
        int b1 = n > 1 ? head[1] & 0xff : -1;
        int b2 = n > 2 ? head[2] & 0xff : -1;
        // The UTF-8 mark is three bytes long, and all three are consumed.
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            return "UTF-8";
        }
        if (b0 == 0xFE && b1 == 0xFF) {
            // The UTF-16 marks are two bytes long, so a third byte already read belongs to the
            // content and is pushed back.
            if (n > 2) pin.unread(head, 2, n - 2);
            return "UTF-16BE";
        }
        if (b0 == 0xFF && b1 == 0xFE) {
            if (n > 2) pin.unread(head, 2, n - 2);
            return "UTF-16LE";
        }
        // With no mark, every byte read is pushed back, which leaves the stream as it was.
        if (n > 0) pin.unread(head, 0, n);
        return null;
    }
}
