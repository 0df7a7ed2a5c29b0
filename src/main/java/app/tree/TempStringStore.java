/*
 * Appends strings to a temporary file as length-prefixed UTF-8 records and reads them back by the
 * offset that write returns. The file is created on the first write and marked for deletion on
 * exit, and close deletes it at once. The last string written or read is kept with its offset, so
 * reading that offset again skips the file. A failure in any step is reported through an error
 * dialog; write then returns -1 and read returns null.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class TempStringStore {
    /**
     * Offset and text of the most recent write or read. The initial -1 matches no offset that
     * write returns.
     */
    private long lastOffset = -1L;
    private String lastValue = null;

    private File tempFile;
    private RandomAccessFile file;

    public long write(String s) {
        // Line breaks are normalized before storing, so read returns the normalized text rather
        // than the exact input.
        s = normalizeLineEndings(s);

        try {
            if (this.file == null) {
                this.tempFile = File.createTempFile(tempFilePrefix(), tempFileSuffix());
                this.tempFile.deleteOnExit();
                this.file = new RandomAccessFile(this.tempFile, fileMode());
            }

            // Seeking to the end makes every write an append, even after a read has moved the file
            // pointer elsewhere.
            this.file.seek(this.file.length());

            long p = this.file.getFilePointer();
            this.lastOffset = p;
            this.lastValue = s;
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8); // writeUTF holds no more than 64 KB
            // Each record is a 4-byte length followed by the bytes. For example, "héllo" is 6
            // UTF-8 bytes, so the record adds 10 bytes and the next record starts 10 past this
            // offset.
            this.file.writeInt(bytes.length);
            this.file.write(bytes);
            return p;
        } catch (Exception e) {
            ErrorDialogs.reportError(Messages.getString(errorMessageKey()), (Throwable) e);
            return -1L;
        }
    }

    private static String normalizeLineEndings(String s) {
        // First turns each match of one pattern into \n, then each match of the second pattern
        // into the separator held in lineSeparator.
        return s.replaceAll(lineBreakPattern(), "\n").replaceAll(newlinePattern(), lineSeparator);
    }

    String read(long p) {
        // With no file, nothing has been written yet, so any offset gives null.
        if (this.file == null) return null;
        else if (p == this.lastOffset) return this.lastValue;
        else try {
            this.file.seek(p);
            // The first four bytes at p are taken as the record length. This only holds when p is
            // an offset that write returned.
            byte[] bytes = new byte[this.file.readInt()];
            this.file.readFully(bytes);
            String s = new String(bytes, StandardCharsets.UTF_8);
            this.lastOffset = p;
            this.lastValue = s;
            return s;
        } catch (Exception e) {
            ErrorDialogs.reportError(Messages.getString(readErrorMessageKey()), (Throwable) e);
            return null;
        }
    }

    public void close() {
        // There is nothing to release if no write ever created the file.
        if (this.file == null) return;

        try {
            this.file.close();
            this.tempFile.delete();
        } catch (IOException e) {
            ErrorDialogs.reportError(Messages.getString(errorMessageKey()), (Throwable) e);
        }
    }

    private static final String lineSeparator;

    private static final String[] strings;

    // Decodes the string table from two encoded sources, segment by segment.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int length = data.length();
        int segment = 4;
        int base = 70;
        boolean last = false;
        int pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + segment), base);
            pos += segment;
            if (pos < length) {
                segment = data.charAt(pos);
            } else if (!last) {
                data = "";
                length = data.length();
                segment = 5;
                base = 114;
                last = true;
                pos = -1;
            } else {
                break;
            }
        }
        strings = decoded;
        // Uses the system property named by entry 3, or System.lineSeparator() when that entry is
        // null.
        lineSeparator = strings[3] == null ? System.lineSeparator() : System.getProperty(strings[3]);
    }

    private static String decode(String part, int base) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
            case 0:
                key = 3;
                break;
            case 1:
                key = 9;
                break;
            case 2:
                key = 122;
                break;
            case 3:
                key = 89;
                break;
            case 4:
                key = 42;
                break;
            case 5:
                key = 39;
                break;
            default:
                key = 76;
                break;
            }
            chars[i] = (char) (chars[i] ^ (base ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static String lineBreakPattern() {
        return strings[6];
    }

    private static String newlinePattern() {
        return strings[4];
    }

    private static String tempFilePrefix() {
        return strings[7];
    }

    private static String tempFileSuffix() {
        return strings[0];
    }

    private static String fileMode() {
        return strings[2];
    }

    private static String errorMessageKey() {
        return strings[5];
    }

    private static String readErrorMessageKey() {
        return strings[1];
    }

}
