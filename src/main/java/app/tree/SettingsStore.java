/*
 * Abstract base for a key-value settings store. Subclasses supply the storage, key queries, typed
 * string, boolean and int access, value listing by group, and state checks such as readiness, lock
 * and closed status. The class itself holds only a two-entry constant table, unpacked when the
 * class loads, and a static factory for MessageDigest instances that does not depend on any
 * subclass.
 */
package app.tree;

import java.security.MessageDigest;
import java.util.Collection;

public abstract class SettingsStore {
    /**
     * Two constants: index 1 names the digest algorithm and index 0 is the failure message.
     */
    private static final String[] strings;
    
    static {
        // Uses the same length-prefixed layout as LicenseChecker, starting with a 33-character
        // segment.
        String packed = "";
        int packedLength = packed.length();
        char partLength = 33;
        int pos = -1;
        String[] decoded = new String[2];
        int index = 0;

        while (packedLength > 0) {
            final String part = packed.substring(pos += 1, pos + partLength);
            
            decoded[index++] = decode(part);
            
            if ((pos += partLength) >= packedLength) {
                break;
            }
            
            partLength = packed.charAt(pos);
        }
        
        strings = decoded;
    }
    
    // Decodes one packed string constant.
    private static String decode(String part) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (123 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * Asks MessageDigest for a new instance on each call, so callers need not share one. Any
     * failure becomes a RuntimeException that carries only the constant message and not the
     * original cause.
     */
    static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance(strings[1]);
        } catch (Exception e) {
            throw new RuntimeException(strings[0]);
        }
    }
    
    abstract boolean isEnabled();

    public abstract Collection<String> getValues(String group);
    
    public abstract int getCount();
    
    abstract void delete(String key);
    
    abstract boolean contains(String key);
    
    abstract boolean putBoolean(String key, boolean value);

    abstract boolean isPresent(String key);

    abstract String getString(String key);
    
    abstract void putString(String key, String value);
    
    abstract int getInt(String key, int defaultValue);

    abstract String getDeviceId();
    
    abstract String getVersion();
    
    abstract boolean isLocked();
    
    abstract boolean isReady();
    
    abstract boolean isClosed();
}
