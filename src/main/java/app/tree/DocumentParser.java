/*
 * Event-driven reader that pulls tokens from an HtmlLexer, walks entries recursively, records
 * names and attribute values into an EventSink, and calls registered ParserHandler callbacks when
 * each entry starts and ends. parse builds a fresh lexer and sink, then processEvents dispatches
 * on numeric token types, and parseEntry recurses back into processEvents for nested content.
 * Handlers are found by exact name, by the sink's prefix, and by a prefix/suffix pair. A handler's
 * exception is logged, not rethrown, so one failing callback does not stop parsing. The tokens and
 * sink fields are replaced on each parse call and shared by all private methods.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DocumentParser {

    /**
     * Keyed by the exact path given to registerHandler; looked up both by entry name and by the
     * sink's prefix.
     */
    private final Map<String, ParserHandler> typeHandlers = new HashMap<>();
    /**
     * Outer key is a name prefix; inner key is a suffix that the rest of the name must end with.
     */
    private final Map<String, Map<String, ParserHandler>> wildcardHandlers = new HashMap<>();
    private HtmlLexer tokens;
    private EventSink sink;

    /**
     * Message strings addressed by fixed index and used as warning and error text, as attribute
     * keys, and as the default value of a valueless attribute.
     */
    private static final String[] labels;
    static {
        // decodes the obfuscated message table: length-prefixed chunks, first packed part with mask 8,
        // second packed part with mask 73
        String[] values = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has length 8. Each later chunk's length is read from the char just
        // before it, which is why position is pre-incremented past that char.
        char chunkLength = '\b';
        int position = -1;
        int mask = 8;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char)(chars[index] ^ (mask ^ ((index % 7 == 0) ? 77 : (index % 7 == 1) ? 119 :
                                         (index % 7 == 2) ? 17 : (index % 7 == 3) ? 29 :
                                         (index % 7 == 4) ? 69 : (index % 7 == 5) ? 108 : 52)));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = 4;
                position = -1;
                mask = 73;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = values;
    }

    /**
     * Null or empty paths are ignored. A path without a leading dot is still registered, but only
     * after a warning. A repeated path replaces the earlier handler.
     */
    public void registerHandler(String path, ParserHandler handler) {
        if (path == null || path.isEmpty()) return;
        if (path.charAt(0) != '.')
            Logger.warn(labels[2], path);
        if (handler == null) return;
        typeHandlers.put(path, handler);
    }

    public Object parse(File file) throws IOException, ParseException2 {
        SourceReader reader = SourceReader.open(file);
        this.tokens = new HtmlLexer(reader);
        sink = new EventSink();
        processEvents();
        return sink.finish(null);
    }

    /**
     * Runs until end of input (99) or a closing token (15). The closing token is pushed back so
     * the enclosing parseEntry can consume and check it. Unlisted type codes fall through the
     * switch, and the loop fetches the next token.
     */
    private void processEvents() throws ParseException2 {
         for (;;) {
            HtmlToken tok = tokens.nextToken();

            switch (tok.getType()) {
                case 0:
                    sink.put(labels[1], tok.getText());
                    break;

                case 12:
                    tokens.skipComment();
                    break;

                case 10:
                    // Pushed back because parseEntry re-reads this opening token and checks its
                    // type itself.
                    tokens.push(tok);
                    parseEntry();
                    break;

                case 11:
                    skipNode();
                    break;

                case 14:
                    parseSequence();
                    break;

                case 15:
                    tokens.push(tok);
                    return;

                case 99:
                    // end of input
                    return;
            }
        }
    }

    /**
     * Expected shape in token types: 10, name (1), attributes, then either 23 (no children) or 20,
     * children, 15, and finally 20 alone or the same name followed by 20. For example, opening
     * "item" closed by name "other" fails with labels[4] + "item". failExpected always throws, so
     * no later step runs after a mismatch.
     */
    private void parseEntry() throws ParseException2 {
        HtmlToken tok = tokens.takeToken();
        if (tok.getType() != 10) {
            failExpected(tok, labels[10]);
        }

        tok = tokens.takeToken();
        if (tok.getType() != 1) {
            failExpected(tok, labels[5]);
        }
        String name = tok.toString();
        sink.setName(name);
        parseValue();

        tok = tokens.takeToken();
        if (tok.getType() == 23) {
            // entry without nested content
            notifyStart();
            notifyEnd();
            return;
        }

        if (!(tok.getType() == 20)) {
            failExpected(tok, labels[9]);
        }
        notifyStart();
        processEvents();
        tok = tokens.takeToken();
        
        if (tok.getType() != 15) {
            failExpected(tok, labels[14]);
        }
        
        tok = tokens.takeToken();
        if (tok.getType() == 20) {
            notifyEnd();
            return;
        }
        if (tok.getType() != 1) {
            failExpected(tok, labels[11]);
        }

        if (!tok.toString().equals(name)) {
            failExpected(tok, labels[4] + name);
        }
        tok = tokens.takeToken();
        if (tok.getType() != 20) {
            failExpected(tok, labels[6]);
        }
        notifyEnd();
    }

    /**
     * Order is exact name, then prefix, then wildcard. If the name and the prefix map to the same
     * handler, that handler runs twice.
     */
    private void notifyStart() {
        String name = sink.getName();
        invokeStart(typeHandlers.get(name));
        invokeStart(typeHandlers.get(sink.getPrefix()));

        ParserHandler wildcard = findPrefixHandler(name);
        invokeStart(wildcard);
    }

    private void notifyEnd() {
        String name = sink.getName();
        invokeEnd(typeHandlers.get(name));
        invokeEnd(typeHandlers.get(sink.getPrefix()));

        ParserHandler wildcard = findPrefixHandler(name);
        invokeEnd(wildcard);

        // Runs only after all three end callbacks have seen the sink.
        sink.endEvent();
    }

    /**
     * Returns the first match in HashMap iteration order, which is unspecified, or null if none
     * matches. Example: name "a.item.x" with prefix "a." leaves "item.x", which matches suffix
     * ".x".
     */
    private ParserHandler findPrefixHandler(String name) {
        for (String pfx : wildcardHandlers.keySet()) {
            if (name.startsWith(pfx)) {
                Map<String, ParserHandler> inner = wildcardHandlers.get(pfx);
                String remain = name.substring(pfx.length());
                for (String sfx : inner.keySet()) {
                    if (remain.endsWith(sfx)) return inner.get(sfx);
                }
            }
        }
        return null;
    }

    private void invokeStart(ParserHandler handler) {
        if (handler == null) return;
        try {
            handler.onStart(sink);
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    private void invokeEnd(ParserHandler handler) {
        if (handler == null) return;
        try {
            handler.onEnd(sink);
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * Reads name tokens until something else appears and pushes that token back for parseEntry. A
     * name followed by type 30 needs a delimited value of type 2. Otherwise the name is stored
     * with labels[13] as its value, and the following token is pushed back to be read as the next
     * name.
     */
    private void parseValue() throws ParseException2 {
         for (;;) {
            HtmlToken tok = tokens.takeToken();
            if (tok.getType() != 1) {
                tokens.push(tok);
                return;
            }

            HtmlToken opTok = tokens.takeToken();
            if (opTok.getType() == 30) {
                HtmlToken valTok = tokens.takeDelimited();
                if (valTok.getType() != 2) {
                    failExpected(valTok, labels[12]);
                }
                sink.put(tok.toString(), valTok.toString());
                continue;
            }

            // attribute without a value
            sink.put(tok.toString(), labels[13]);
            tokens.push(opTok);
        }
    }

    private void parseSequence() throws ParseException2 {
        // Discards one token before the key/value pairs are read.
        tokens.takeToken();

        for (;;) {
            HtmlToken tok = tokens.takeToken();
            if (tok.getType() == 22) {
                return;
            }
            if (!(tok.getType() == 1)) {
                tokens.push(tok);
                return;
            }

            HtmlToken opTok = tokens.takeToken();
            if ((opTok.getType() != 30)) {
                failExpected(opTok, labels[7]);
            }

            HtmlToken valTok = tokens.takeToken();
            if ((valTok.getType() != 2)) {
                failExpected(valTok, labels[8]);
            }

            String key = tok.toString();
            String val = valTok.toString();
            sink.put(key, val);
            // A key matching labels[0], ignoring case, switches the lexer's mode to the given
            // value, which affects every token read after this pair.
            if (key.equalsIgnoreCase(labels[0])) {
                tokens.setMode(val);
            }
        }
    }

    /**
     * Discards tokens up to a 20 or end of input (99), recursing for each nested 11 so that the
     * inner 20 does not end the outer skip.
     */
    private void skipNode() {
         for (;;) {
            HtmlToken tok = tokens.takeToken();
            if (tok.getType() == 20) {
                break;
            } else if (tok.getType() == 11) {
                skipNode();
            }
            if (tok.getType() == 99) break;
            if (tok.getType() == 12) {
                tokens.skipComment();
            }
        }
    }

    private void failExpected(HtmlToken tok, String expected) throws ParseException2 {
        // If labels[3] is null, the message is just the expected text; otherwise the lexer's
        // description and the expected text are formatted into it.
        String msg = labels[3] == null ? expected : String.format(labels[3], tokens.describe(), expected);
        throw new ParseException2(expected, tok.toString(), msg);
    }
}
