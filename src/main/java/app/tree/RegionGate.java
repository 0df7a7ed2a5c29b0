package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a cache of allowed dotted entry names and seeds it according to a
 * mode chosen from a configured name.
 */
public class RegionGate {

    // --- Static state ---

    /** Cache of the allowed state per entry name. */
    private static final Map<String, Boolean> gateCache;
    /** Mode last passed to {@link #applyMode}. */
    private static int mode;
    /** Value set through {@link #setPhase}. */
    private static int phase;
    /** Decoded string constants. */
    private static final String[] names;

    /**
     * Sets the phase value for this class.
     *
     * @param pCode phase value
     */
    public static void setPhase(int pCode) {
        phase = pCode;
    }

    /**
     * Returns the current phase value.
     *
     * @return the stored phase value
     */
    public static int getPhase() {
        return phase;
    }

    /**
     * Returns 120 when the phase value is zero, otherwise zero.
     *
     * @return 120 or 0
     */
    public static int codeForPhase() {
        if (getPhase() == 0) {
            return 120;
        } else {
            return 0;
        }
    }

    /**
     * Returns {@code true} if the specified entry name is considered
     * allowed. An entry name that is not cached is allowed when it is
     * non-null, non-empty, and its prefix (everything before the last dot)
     * is also allowed. Results are cached.
     *
     * @param entryName entry name to check (null/empty always returns false)
     * @return true if the entry name is allowed
     */
    public static boolean isAllowed(String entryName) {
        // Fast path: null or empty is never allowed
        if (entryName == null || entryName.length() == 0) {
            return false;
        }

        // Cache hit returns immediately
        Boolean cachedResult = gateCache.get(entryName);
        if (cachedResult != null) {
            return cachedResult;
        }

        // Check the prefix before the last dot
        int lastDotIndex = entryName.lastIndexOf('.');
        boolean prefixAllowed = false;
        if (lastDotIndex > 0) {
            String prefix = entryName.substring(0, lastDotIndex);
            prefixAllowed = isAllowed(prefix);
        }

        // Cache and return
        gateCache.put(entryName, Boolean.valueOf(prefixAllowed));
        return prefixAllowed;
    }

    /** Returns whether the entry {@code names[12]} is allowed. */
    public static boolean isCheckEnabled() {
        return isAllowed(names[12]);
    }

    /** Returns whether the entry {@code names[6]} is allowed. */
    public static boolean isRestricted() {
        return isAllowed(names[6]);
    }

    /**
     * Clears the gate cache and re-seeds the base entry name.
     */
    public static void reset() {
        gateCache.clear();
        gateCache.put(names[14], Boolean.TRUE);
    }

    /**
     * Seeds a single gate entry into the cache based on the gate status
     * string. The entry is allowed when the value matches one of three
     * constants (case-insensitive) or is empty.
     *
     * @param entryName      gate entry name
     * @param rawValue      gate status string
     */
    public static void putEntry(String entryName, String rawValue) {
        boolean allowed = false;
        if (!allowed) {
            allowed = rawValue.equalsIgnoreCase(names[16]);
        }
        if (!allowed) {
            allowed = rawValue.equalsIgnoreCase(names[11]);
        }
        if (!allowed) {
            allowed = rawValue.equalsIgnoreCase(names[19]);
        }
        if (!allowed) {
            allowed = rawValue.equalsIgnoreCase("");
        }
        gateCache.put(entryName, Boolean.valueOf(allowed));
    }

    /**
     * Stores the mode and seeds the gate entries that belong to it.
     *
     * @param mode mode to apply
     */
    static void applyMode(int mode) {
        RegionGate.mode = mode;
        switch (mode) {
            case 10:
                putEntry(names[10], names[16]);
                break;
            case 9:
                putEntry(names[10], names[16]);
                putEntry(names[0], names[16]);
                putEntry(names[18], names[16]);
                putEntry(names[13], names[16]);
                break;
            case 0:
                break;
            case 5:
                putEntry(names[7], names[9]);
                putEntry(names[17], names[1]);
                putEntry(names[15], names[5]);
                putEntry(names[8], names[5]);
                break;
            case 7:
                putEntry(names[10], names[16]);
                putEntry(names[18], names[5]);
                putEntry(names[13], names[16]);
                break;
            default:
                break;
        }
    }

    /**
     * Matches the given name (case-insensitive) against known names and
     * calls {@link #applyMode} with the corresponding mode. If no match is
     * found, mode 0 is applied.
     *
     * @param rawName name to match
     */
    static void applyName(String rawName) {
        int editionCode = codeForPhase();

        // Null or empty name selects mode 0
        if (rawName == null || rawName.length() == 0) {
            applyMode(0);
            if (editionCode == 0) {
                return;
            }
        }

        if (rawName.equalsIgnoreCase(names[2])) {
            applyMode(5);
            if (editionCode == 0) {
                return;
            }
        }

        if (rawName.equalsIgnoreCase(names[20])) {
            applyMode(7);
            if (editionCode == 0) {
                return;
            }
        }

        if (rawName.equalsIgnoreCase(names[3])) {
            applyMode(9);
            if (editionCode == 0) {
                return;
            }
        }

        if (rawName.equalsIgnoreCase(names[4])) {
            applyMode(10);
            if (editionCode == 0) {
                return;
            }
        }

        applyMode(0);
    }

    /**
     * @return the current mode code
     */
    public static int getMode() {
        return mode;
    }

    // Sets the phase, decodes the string table (length-prefixed, XOR-masked
    // chunks), then initialises the cache and seeds the base entry name.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        setPhase(81);
        int offset = -1;
        if (packedLength == 0) {
            names = decoded;
            gateCache = new HashMap<String, Boolean>();
            gateCache.put(names[14], Boolean.TRUE);
        } else
        outer:
        while (true) {
            int key = 69;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 57;
                            break;
                        case 1:
                            mask = 127;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 96;
                            break;
                        case 4:
                            mask = 108;
                            break;
                        case 5:
                            mask = 86;
                            break;
                        default:
                            mask = 119;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        names = decoded;
                        gateCache = new HashMap<String, Boolean>();
                        gateCache.put(names[14], Boolean.TRUE);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0003';
                        offset = -1;
                        break;
                }
                key = 84;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }
}
