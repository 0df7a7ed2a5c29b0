package app.tree;

public class NullChecks
{
    public static void checkNotNull(final Object o) {
        if (o == null) {
            throwNullError(o + NullChecks.messages[1]);
        }
    }

    private static void throwNullError(final String s) {
        final StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        Logger.logWithLocation(NullChecks.messages[0], stackTrace[2].getClassName(), stackTrace[2].getMethodName(), stackTrace[2].getLineNumber());
        Logger.logMessage(s);
    }

    private static final String[] messages;

    static {
        final String[] messages2 = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char partLength = '\u000b';
        int index = -1;
        // packed length-prefixed parts, each char masked with a fixed key and a seven-step cycle
        while (packedLength > 0) {
            ++index;
            final char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 83;
                        break;
                    }
                    case 1: {
                        mask = 86;
                        break;
                    }
                    case 2: {
                        mask = 54;
                        break;
                    }
                    case 3: {
                        mask = 3;
                        break;
                    }
                    case 4: {
                        mask = 4;
                        break;
                    }
                    case 5: {
                        mask = 65;
                        break;
                    }
                    default: {
                        mask = 86;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (20 ^ mask));
                ++pos;
            } while (pos < chars.length);
            messages2[count++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        messages = messages2;
    }
}
