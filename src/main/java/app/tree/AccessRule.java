package app.tree;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * {@code AccessRule} holds a pair of read/write flags and a set of entries, identified by its name.
 * Depending on the name's prefix, warnings are logged when certain entries are present.
 */
class AccessRule {
    private final String name;

    boolean readable;
    boolean writable;
    boolean locked;

    final Set<String> entries = new HashSet<>();

    private static final String[] strings;

    /**
     * Constructs an {@code AccessRule} with a given name, readable and writable.
     * Logs every name known to the registry.
     */
    private AccessRule(String name) {
        int[] flags = ControlFlow.flags();
        this.name = name;
        this.readable = true;
        this.writable = true;
        this.locked = false;

        for (String tag : Registry2.allNames()) {
            Logger.warn(strings[9], (Object) tag);
            if (flags != null) {
                break;
            }
        }
    }

    /**
     * Constructs an {@code AccessRule} from flags string (e.g., "tt" or "tf").
     * Parses the readable and writable permissions from the flags.
     *
     * @param flags A string representing the access flags, as produced by {@link #flagsCode()}.
     */
    AccessRule(String name, String flags) {
        this.name = name;
        this.readable = RuleSettings2.isTruthyAt(flags, 0); // Parse readable flag from first character
        this.writable = RuleSettings2.isTruthyAt(flags, 1); // Parse writable flag from second character

        // Warnings depending on the name prefix
        if (strings[4] != null && name.startsWith(strings[4]) && hasEntry(strings[20]))
            Logger.warn(strings[8], (Object) strings[16]);
        if (strings[5] != null && name.startsWith(strings[5]) && hasEntry(strings[18]))
            Logger.warn(strings[15], (Object) strings[0]);
        if (strings[14] != null && name.startsWith(strings[14]) && hasEntry(strings[21]))
            Logger.warn(strings[15], (Object) strings[7]);
        if (strings[22] != null && name.startsWith(strings[22]) && hasEntry(strings[2]))
            Logger.warn(strings[15], (Object) strings[13]);
    }

    /** Returns a string representation of the access flags. */
    public String flagsCode() {
        return "" + (readable ? 't' : 'f')
                + (writable ? 't' : 'f');
    }

    /**
     * Returns a string representation of the rule, including readable/writable flags,
     * whether the two registry tags are present, and all entries.
     */
    @Override
    public String toString() {
        int[] flags = ControlFlow.flags();
        for (String tag : Registry2.allNames()) {
            Logger.warn(strings[12], (Object) tag);
            if (flags != null) {
                break;
            }
        }

        boolean isAdmin = hasEntry(Registry2.ADMIN.key());
        boolean isMod = hasEntry(Registry2.MOD.key());

        return strings[6] == null ? "" : String.format(strings[6],
                readable,
                writable,
                isAdmin,
                isMod,
                entries
        );
    }

    /** Gets whether readable. */
    public boolean getReadable() {
        return readable;
    }

    /** Sets whether readable. */
    public void setReadable(boolean value) {
        readable = value;
    }

    /** Gets whether writable. */
    public boolean getWritable() {
        return writable;
    }

    /** Sets whether writable. */
    public void setWritable(boolean value) {
        writable = value;
    }

    /** Checks if a tag is present in the rule. */
    private boolean hasEntry(String tag) {
        return entries.contains(tag);
    }

    /**
     * Adds or removes an entry based on {@code value}, then logs warnings
     * for entries that do not fit the name's prefix.
     */
    public void setEntry(String entry, boolean value) {
        int[] flags = ControlFlow.flags();
        if (value) {
            entries.add(entry);
            if (flags != null) {
                entries.remove(entry);
            }
        } else entries.remove(entry);

        if (strings[23] != null && this.name.startsWith(strings[23]) && hasEntry(strings[21]))
            Logger.warn(strings[10], (Object) strings[3]);
        if (strings[1] != null && this.name.startsWith(strings[1]) && hasEntry(strings[2]))
            Logger.warn(strings[15], (Object) strings[19]);
        if (strings[22] != null && this.name.startsWith(strings[22]) && hasEntry(strings[21]))
            Logger.warn(strings[15], (Object) strings[11]);
        if (strings[22] != null && this.name.startsWith(strings[22]) && hasEntry(strings[2]))
            Logger.warn(strings[15], (Object) strings[17]);
    }

    /** Gets lock state: 0 or -2. */
    public int getLockState() {
        return locked ? -2 : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AccessRule that = (AccessRule) obj;
        return readable == that.readable &&
                writable == that.writable &&
                locked == that.locked &&
                Objects.equals(entries, that.entries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(readable, writable, locked, entries);
    }

    AccessRule(String name, RuleSource source) {
        this(name);
    }

    static boolean containsEntry(AccessRule self, String tag) {
        return self.hasEntry(tag);
    }

    static {
        String[] decoded = new String[24];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkLength = '\n';
        int index = -1;
        outer:
        while (sourceLength > 0) {
            int key = 79;
            index++;
            String chunk = source.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 14;
                            break;
                        case 1:
                            mask = 33;
                            break;
                        case 2:
                            mask = 43;
                            break;
                        case 3:
                            mask = 34;
                            break;
                        case 4:
                            mask = 98;
                            break;
                        case 5:
                            mask = 115;
                            break;
                        default:
                            mask = 96;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < charCount);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(index);
                            continue outer;
                        }
                        // switch to the second source
                        source = "";
                        sourceLength = source.length();
                        chunkLength = '\u0003';
                        index = -1;
                        break;
                }
                key = 32;
                index++;
                chunk = source.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
