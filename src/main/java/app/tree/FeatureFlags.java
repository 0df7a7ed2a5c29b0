package app.tree;

/**
 * Boolean settings read from a configuration section.
 * <p>
 * Some of them are also switched off by the session's mode controller
 * or when the application edition does not support them.
 * </p>
 *
 * @see AppEdition
 */
public class FeatureFlags {
    private final static String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        if (encodedLength == 0) STRINGS = decoded; else
        chunks: while (true) {
            int seed = 119;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitAfter = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break chunks;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue chunks;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000b';
                                    position = -1;
                                    break;
                            }
                            seed = 89;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 28;
                                break;
                            case 1:
                                mask = 54;
                                break;
                            case 2:
                                mask = 80;
                                break;
                            case 3:
                                mask = 117;
                                break;
                            case 4:
                                mask = 38;
                                break;
                            case 5:
                                mask = 111;
                                break;
                            default:
                                mask = 113;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ mask));
                        charIndex++;
                        if (key != 0) {
                            checkLimit = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                }
            }
        }
    }

    /** Whether the first mode's menu and tool bar entry are shown: in every edition. */
    public static boolean isFirstModeEnabled() {
        return true;
    }

    /** Whether the second mode's menu and tool bar entry are shown: in every edition. */
    public static boolean isSecondModeEnabled() {
        return true;
    }

    /** Whether a feature name is on the allow-list. */
    public static boolean isAllowed(String name) {
        return RegionGate.isAllowed(name);
    }

    public static boolean isEnabled(String name) {
        return RegionGate.isAllowed(name);
    }

    /** Whether a setting is set to true. */
    public static boolean isSet(String name) {
        return Messages.isTrue(name);
    }

    /** Non-zero: a request goes to the next server when one fails. */
    public static int serverFlag() {
        return 1;
    }

    /** Zero: a response is read to its end. */
    public static int readerFlag() {
        return 0;
    }

    private final Session owner;
    private Node settings;

    public FeatureFlags(Session owner, IniSection section) {
        this.owner = owner;
        settings = section.findElement(STRINGS[6]);
        if (settings == null)
            settings = section;
    }

    public boolean isShowHidden() {
        return settings.getBoolean(STRINGS[1], false);
    }

    public boolean isAutoSave() {
        return settings.getBoolean(STRINGS[3], true);
    }

    public boolean isConfirmDelete() {
        return settings.getBoolean(STRINGS[0], true);
    }

    public boolean isExportEnabled() {
        if (owner.getModeController().isRestricted())
            return false;
        return settings.getBoolean(STRINGS[2], false);
    }

    public boolean isCompactMode() {
        return settings.getBoolean(STRINGS[7], true);
    }

    public boolean isHighlightEnabled() {
        if (!AppEdition.isSupported())
            return false;
        return settings.getBoolean(STRINGS[4], true);
    }

    public boolean isStrictMode() {
        return settings.getBoolean(STRINGS[5], false);
    }

    public boolean isPreviewEnabled() {
        if (owner.getModeController().isRestricted())
            return false;
        return settings.getBoolean(STRINGS[8], false);
    }

}
