/*
 * Supplies bytes one at a time, either from a fixed array or from a buffered stream, with
 * lookahead. peek fills a list buffer from the stream up to the requested offset, and read takes
 * bytes from that buffer first before falling back to the stream. End of input is signalled by
 * EOFException instead of -1.
 */
package app.tree;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class ByteSource {

	/**
	 * Holds bytes that were looked ahead but not yet read, in order; index 0 is the next byte read
	 * returns.
	 */
	private final List<Byte> buffer;
	private InputStream stream;

	ByteSource(InputStream in) {
		this.buffer = new ArrayList<Byte>();
		this.stream = new BufferedInputStream(in);
	}

	/**
	 * With no stream, read throws EOFException as soon as the buffer is empty.
	 */
	ByteSource(byte[] b) {
		this.buffer = new ArrayList<Byte>();
		for (byte c : b) {
			buffer.add(c);
		} stream = null;
	}

    byte read() throws IOException {
        if (buffer.size() > 0) {
        	return (byte)((Byte)buffer.remove(0)).byteValue();
        } if (stream == null) {
        	throw new EOFException();
        } int ch = stream.read();
        if (ch < 0) {
        	throw new EOFException();
        }
        return (byte)ch;
    }

	/**
	 * Looks n bytes ahead without consuming them, so peek(0) is the next byte read returns. For
	 * example, peek(2) with an empty buffer reads three bytes from the stream.
	 */
	byte peek(int n) throws IOException {
        while (buffer.size() < n + 1) {
        	if (stream == null) {
        		throw new EOFException();
        	}
        	int ch = stream.read();
    		if (ch < 0) {
            	throw new EOFException();
            }
            buffer.add((byte)ch);
    	}
		return buffer.get(n);
	}
	

    /**
     * Errors during close are logged and not thrown.
     */
    void close() {
    	try {
			if (stream != null) {
				stream.close();
			}
		} catch(Exception e) {
			Logger.log(e);
		}
    }

}
