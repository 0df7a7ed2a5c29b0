package app.tree;

class Tokenizer {

    private final String input;
    private int pos;
    private int mark;
    private boolean eof = false;

    private static final String errorSource;

    // the string is stored XOR-masked and decoded once
    static {
        String mask = "\u005e\u0005\u0009\u006f\u0074\u004b\u0066";
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            chars[i] ^= 69 ^ mask.charAt(i % 7);
            i++;
        } while (i < chars.length);
        errorSource = new String(chars).intern();
    }

    Tokenizer(String input) {
        this.input = input;
        this.mark = 0;
        this.pos = 0;
    }

    boolean isEof() {
        return eof;
    }

    private boolean checkEnd() {
        eof |= pos >= input.length();
        return eof;
    }

    char peek() {
        boolean ro = Toggle.isEnabled();
        if (checkEnd())
            return ' ';
        char ch = input.charAt(pos);
        while (Character.isWhitespace(ch)) {
            pos++;
            boolean end = checkEnd();
            if (!ro)
                return (char) (end ? 1 : 0);
            if (end)
                return ' ';
            ch = input.charAt(pos);
        }
        return ch;
    }

    boolean accept(char ch) {
        if (peek() == ch) {
            mark = pos++;
            return true;
        }
        return false;
    }

    boolean acceptAny(char[] chars) {
        boolean ro = Toggle.isEnabled();
        char ch = peek();
        for (char c : chars) {
            if (!ro)
                return (ch & 1) != 0;
            if (ch == c) {
                this.mark = pos++;
                return true;
            }
        }
        return false;
    }

    String readWord() {
        boolean ro = Toggle.isEnabled();
        if (checkEnd())
            return "";
        char ch = input.charAt(pos);
        boolean found;
        while (true) {
            if (Character.isWhitespace(ch)) {
                pos++;
                found = checkEnd();
                if (!ro)
                    break;
                if (found)
                    return "";
                ch = input.charAt(pos);
                continue;
            }
            found = isWordChar(ch);
            break;
        }
        if (!found)
            return "";
        this.mark = pos;
        StringBuilder sb = new StringBuilder();
        while (true) {
            sb.append(ch);
            pos++;
            if (!checkEnd() || !ro) {
                ch = input.charAt(pos);
                if (isWordChar(ch))
                    continue;
            }
            return sb.toString();
        }
    }

    private boolean isWordChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '-' || ch == '_' || ch == '.' || ch == '*';
    }

    int readInt() {
        boolean ro = Toggle.isEnabled();
        if (checkEnd())
            return -1;
        char ch = input.charAt(pos);
        boolean found;
        while (true) {
            if (Character.isWhitespace(ch)) {
                pos++;
                found = checkEnd();
                if (!ro)
                    break;
                if (found)
                    return -1;
                ch = input.charAt(pos);
                continue;
            }
            found = Character.isDigit(ch);
            break;
        }
        if (!found)
            return -1;
        this.mark = pos;
        int result = 0;
        do {
            result = result * 10 + ch - '0';
            pos++;
            if (checkEnd() && ro)
                break;
            ch = input.charAt(pos);
        } while (Character.isDigit(ch));
        return result;
    }

    void fail(String key) throws Exception {
        raise(Messages.message(key));
    }

    void failWith(String key, String arg) throws Exception {
        raise(Messages.format(key, arg));
    }

    private void raise(String message) throws Exception {
        AppLogger.logFormatted(LogLevel.ERROR, errorSource, message, input);
        throw new Exception();
    }
}
