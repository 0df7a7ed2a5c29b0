/*
 * Turns a file, stream, string or byte array into a SourceReader and hands it to buildDocument,
 * which lexes and parses it into a node tree and wraps that tree in an IniSection. Every public
 * loader follows the same pattern: open the reader, build, then close the reader in finally, so it
 * is closed whether parsing returns or throws. Only loadFiltered passes a filter map; the others
 * pass null.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ConfigLoader {

    /**
     * Name given to every section returned by buildDocument, computed once when the class loads.
     */
    private static final String rootName;
    static {
        // decodes the obfuscated name given to every loaded section
        char[] chars = "".toCharArray();
        int index = 0;
        // The length check is needed because a do-while runs its body at least once, which would
        // index past an empty array.
        if (chars.length > 0) do {
            // Each char is XORed with 97 combined with one of seven key values chosen by index %
            // 7; for example, index 8 uses the second value (8 % 7 == 1).
            chars[index] = (char)(chars[index] ^ (97 ^ ((index % 7 == 0) ? 47 :
                          (index % 7 == 1) ? 98 : (index % 7 == 2) ? 52 :
                          (index % 7 == 3) ? 111 : (index % 7 == 4) ? 25 :
                          (index % 7 == 5) ? 103 : 102)));
            index++;
        } while (index < chars.length);
        // Interned so every section shares one canonical String instance for its name.
        rootName = new String(chars).intern();
    }

    public static IniSection loadFile(File file) throws IOException, ParseException2 {
        // Starts as null so the finally block can tell whether open succeeded; if open throws,
        // there is nothing to close.
        SourceReader reader = null;
        try {
            reader = SourceReader.open(file);
            return buildDocument(reader, null);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public static IniSection loadStream(String source, InputStream in) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromStream(source, in);
            return buildDocument(reader, null);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public static IniSection loadFiltered(String source, InputStream in, Map<String, NodeFilter> filters) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromStream(source, in);
            return buildDocument(reader, filters);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public static IniSection loadName(String content) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromString(content);
            return buildDocument(reader, null);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public static IniSection loadBytes(byte[] raw) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromBytes(raw);
            return buildDocument(reader, null);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Filters are set before parseNodes so they are in effect while the tree is built, and
     * getValues is read only after parsing has filled it. The parsed root becomes the section's
     * first child.
     */
    private static IniSection buildDocument(SourceReader reader, Map<String, NodeFilter> filters) throws ParseException2 {
        HtmlLexer lexer = new HtmlLexer(reader);
        BlockParser parser = new BlockParser(lexer);
        parser.setFilters(filters);
        Node rootNode = parser.parseNodes();

        IniSection section = new IniSection(rootName);
        section.putAllAttributes(parser.getValues());
        section.setFirstChild(rootNode);
        return section;
    }
}
