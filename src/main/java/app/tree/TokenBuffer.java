package app.tree;

import java.io.IOException;
import java.io.OutputStream;

/** The characters of one control word of a document being copied, kept until it is known. */
public class TokenBuffer {

    private final StringBuilder chars = new StringBuilder();

    public void append(char c) {
        chars.append(c);
    }

    public void clear() {
        chars.setLength(0);
    }

    /** Whether the buffer holds the word (leading and trailing blanks left aside). */
    public boolean matches(String word) {
        return word != null && chars.toString().trim().equals(word.trim());
    }

    /** Writes the buffered characters, one byte each, and empties the buffer. */
    public void writeTo(OutputStream target) throws IOException {
        for (int i = 0; i < chars.length(); i++) target.write(chars.charAt(i));
        clear();
    }

    @Override
    public String toString() {
        return chars.toString();
    }
}
