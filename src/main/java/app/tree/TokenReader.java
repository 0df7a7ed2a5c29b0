package app.tree;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Splits JSON-like text into tokens: brackets, separators, quoted strings, numbers,
 * true, false and null.
 */
public class TokenReader {

    private final PushbackReader in;

    public TokenReader(Reader reader) {
        this.in = new PushbackReader(reader, 1);
    }

    /**
     * @return the next token, or null at the end of the text
     */
    public Token next() throws IOException {
        int c = in.read();
        while (c >= 0 && Character.isWhitespace(c)) {
            c = in.read();
        }
        if (c < 0) {
            return null;
        }
        switch (c) {
        case '{':
            return new Token(Token.OBJECT_START, "{");
        case '}':
            return new Token(Token.OBJECT_END, "}");
        case '[':
            return new Token(Token.ARRAY_START, "[");
        case ']':
            return new Token(Token.ARRAY_END, "]");
        case ',':
            return new Token(Token.ENTRY_SEPARATOR, ",");
        case ':':
            return new Token(Token.KEY_SEPARATOR, ":");
        case '"':
            return new Token(Token.STRING, readString());
        default:
            return new Token(Token.VALUE, readWord((char) c));
        }
    }

    private String readString() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int c = in.read();
            if (c < 0 || c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append((char) c);
                continue;
            }
            c = in.read();
            switch (c) {
            case 'n': sb.append('\n'); break;
            case 't': sb.append('\t'); break;
            case 'r': sb.append('\r'); break;
            case 'b': sb.append('\b'); break;
            case 'f': sb.append('\f'); break;
            case 'u':
                char[] hex = new char[4];
                for (int i = 0; i < 4; i++) {
                    hex[i] = (char) in.read();
                }
                sb.append((char) Integer.parseInt(new String(hex), 16));
                break;
            default:
                if (c >= 0) sb.append((char) c);
                break;
            }
        }
    }

    private Object readWord(char first) throws IOException {
        StringBuilder sb = new StringBuilder().append(first);
        while (true) {
            int c = in.read();
            if (c < 0) break;
            if (Character.isWhitespace(c) || ",:]}[{\"".indexOf(c) >= 0) {
                in.unread(c);
                break;
            }
            sb.append((char) c);
        }
        String word = sb.toString();
        if (word.equals("true")) return Boolean.TRUE;
        if (word.equals("false")) return Boolean.FALSE;
        if (word.equals("null")) return null;
        try {
            return Integer.valueOf(word);
        } catch (NumberFormatException e) {
            // not an integer
        }
        try {
            return Double.valueOf(word);
        } catch (NumberFormatException e) {
            return word;
        }
    }
}
