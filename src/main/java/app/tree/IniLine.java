package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One line of an indented INI-like file: its indent, and either an element name with
 * attributes (name key=value key="quoted value" text) or only text.
 */
class IniLine {

    int indent;
    String name;
    final Map<String, String> attributes = new LinkedHashMap<>();
    String text;

    /**
     * @return the parsed line, or null for a blank one
     */
    static IniLine parse(String line) {
        int i = 0;
        int len = line.length();
        while (i < len && Character.isWhitespace(line.charAt(i))) {
            i++;
        }
        if (i == len) {
            return null;
        }
        IniLine result = new IniLine();
        result.indent = i;
        if (!Character.isLetter(line.charAt(i))) {
            result.text = line.substring(i).trim();
            return result;
        }
        int start = i;
        while (i < len && isNameChar(line.charAt(i))) {
            i++;
        }
        if (i < len && !Character.isWhitespace(line.charAt(i))) {
            result.text = line.substring(start).trim();
            return result;
        }
        result.name = line.substring(start, i);
        while (true) {
            while (i < len && Character.isWhitespace(line.charAt(i))) {
                i++;
            }
            if (i == len) {
                break;
            }
            int keyStart = i;
            while (i < len && isNameChar(line.charAt(i))) {
                i++;
            }
            if (i == keyStart || i == len || line.charAt(i) != '=') {
                result.text = line.substring(keyStart).trim();
                break;
            }
            String key = line.substring(keyStart, i);
            i++;
            String value;
            if (i < len && line.charAt(i) == '"') {
                int end = line.indexOf('"', i + 1);
                if (end < 0) {
                    end = len;
                }
                value = line.substring(i + 1, end);
                i = Math.min(len, end + 1);
            } else {
                int valueStart = i;
                while (i < len && !Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
                value = line.substring(valueStart, i);
            }
            result.attributes.put(key, value);
        }
        return result;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
    }
}
