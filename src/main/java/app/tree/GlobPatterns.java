package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Converts glob patterns to java.util.regex.Pattern objects,
 * and reads a list of patterns from an INI section.
 *
 * Glob syntax:
 *   ?   matches exactly one character
 *   \   escapes the next character, treating it literally
 *   *   and + have their own translations
 *
 * A * standing directly between two dots, or at either end next to a dot,
 * is translated differently from other * characters.
 */
public class GlobPatterns {


    private static final String[] strings;
    private static String regexSpecials;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        int position = -1;
        int key = 34;
        boolean lastBlock = false;
        while (dataLength > 0) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) break;
            // Continue with the second encoded block.
            data = "";
            dataLength = data.length();
            chunkLength = 8;
            position = -1;
            key = 23;
            lastBlock = true;
        }
        strings = decoded;
        regexSpecials = strings[5];
    }

    /** Decodes one entry of the string table. */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 57; break;
                case 1: mask = 80; break;
                case 2: mask = 11; break;
                case 3: mask = 52; break;
                case 4: mask = 125; break;
                case 5: mask = 69; break;
                default: mask = 117; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }




    /** Reads a pattern list from an INI section. */
    public static List<Pattern> patternsFromConfig(IniSection config) {
        String value = config.getAttributeOrDefault(strings[2], (String) null);
        if (value == null) value = config.getAttributeOrDefault(strings[8], (String) null);
        if (value == null || value.length() == 0) return null;
        return parsePatterns(value);
    }

    /** Splits a comma-separated list of glob patterns and converts each. */
    static List<Pattern> parsePatterns(String value) {
        List<Pattern> result = new ArrayList<>();
        for (String token : Splitter.split(value, ',')) {
            if (token == null || (token = token.trim()).length() == 0) continue;
            result.add(toPattern(token));
        }
        return result;
    }

    /** Converts a glob to a compiled regex Pattern. */
    public static Pattern toPattern(String glob) {
        return Pattern.compile(globToRegex(glob));
    }

    /**
     * Converts a glob pattern string to a regex string.
     * See class javadoc for glob syntax rules.
     */
    private static String globToRegex(String pattern) {
        if (pattern == null || pattern.length() == 0) return strings[3];
        if (pattern.equals("")) return strings[0];
        if (pattern.equals("")) return strings[1];
        if (pattern.equals("")) return strings[6];

        // Mark the * characters that sit at a dot boundary
        BitSet singleStars = new BitSet();
        int len = pattern.length();
        if (len == 1) {
            if (pattern.equals("") || pattern.equals("")) singleStars.set(0);
        } else {
            singleStars.set(0, pattern.charAt(0) == '*' && pattern.charAt(1) == '.');
            singleStars.set(len - 1, pattern.charAt(len - 2) == '.' && pattern.charAt(len - 1) == '*');
            for (int i = 1; i < len - 1; i++)
                if (pattern.charAt(i) == '*')
                    singleStars.set(i, pattern.charAt(i - 1) == '.' && pattern.charAt(i + 1) == '.');
        }

        StringBuilder s = new StringBuilder("");
        int pos = 0;
        while (pos < len) {
            char c = pattern.charAt(pos++);
            if (c == '\\') { s.append(c); if (pos < len) s.append(pattern.charAt(pos++)); continue; }
            if (c == '*') {
                if (singleStars.get(pos - 1)) s.append(strings[9]);
                else s.append(strings[4]);
                continue;
            }
            if (c == '?') { s.append('.'); continue; }
            if (c == '+') { s.append(strings[7]); continue; }
            if (regexSpecials.indexOf(c) >= 0) s.append('\\').append(c);
            else s.append(c);
        }
        return s.toString() + "";
    }

}
