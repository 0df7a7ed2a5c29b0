/*
 * Keeps per-name attributes in two maps: one of boolean flags and one of string values. parseValue
 * fills them from raw text, and the getters read them back. A name may be in either map or both,
 * so keys merges the two, and getDisplayValue joins flag and value into one shown string.
 */
package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AttributeMap {

    Map<String, Boolean> flags = new HashMap<>();

    Map<String, String> values = new HashMap<>();

    /**
     * Sorts a raw value into the maps. A case-insensitive match of the strings[2] prefix flags the
     * name and keeps the text after the first five characters. A match of strings[0] only flags
     * it, a match of strings[4] records nothing, and anything else becomes a plain value. Null or
     * empty input changes nothing.
     */
    void parseValue(String name, String value) {
        if (value == null || value.isEmpty())
            return;
        if (strings[2] != null && value.toLowerCase().startsWith(strings[2])) {
            flags.put(name, true);
            values.put(name, value.substring(5));
        } else if (value.equalsIgnoreCase(strings[0])) {
            // Only the flag is set, so a value stored earlier under this name stays.
            flags.put(name, true);
        } else if (value.equalsIgnoreCase(strings[4])) {
        } else
            values.put(name, value);
    }

    void setFlag(String name, boolean value) {
        flags.put(name, value);
    }
    void setValue(String name, String value) {
        values.put(name, value);
    }
    boolean isFlag(String name) {
        Boolean flag = flags.get(name);
        if (flag == null)
            return false;
        return flag;
    }
    String getValue(String name) {
        return values.get(name);
    }
    String getDisplayValue(String name) {
        String value = values.get(name);
        // A flagged name shows strings[3] when it has no value, or strings[1] followed by the
        // value. An unflagged name shows its raw value or null.
        if (isFlag(name)) {
            if (value == null)
                return strings[3];
            return strings[1] + value;
        } else
            return value;
    }
    public Set<String> keys() {
        // Builds a fresh set, so a name in both maps appears once and changing the result leaves
        // the maps alone.
        Set<String> keys = new HashSet<>();
        keys.addAll(flags.keySet());
        keys.addAll(values.keySet());
        return keys;
    }

    private AttributeMap() {
    }

    AttributeMap(Object unused) {
        this();
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char pieceLength = 4;
        int pos = -1;
        int key = 96;
        boolean secondPart = false;
        // Each piece is XORed character by character with key ^ a mask that cycles through seven
        // values. The character after a piece gives the next piece's length, and a second run with
        // another key follows the first.
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += pieceLength) < dataLength) {
                pieceLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = data.length();
            pieceLength = 4;
            pos = -1;
            key = 57;
            secondPart = true;
        }
        strings = decoded;
    }

}
