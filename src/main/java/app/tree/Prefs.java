/*
 * Fixed licence and edition answers: every check returns a constant, apart from flag lookups,
 * which go to Messages, and the file-version test.
 */
package app.tree;

/**
 * Licence and edition preferences. The licence is always enforced and no preference turns its check off:
 * restricted editions allow only the classes the program itself names.
 */
public final class Prefs {

    public static boolean isLicenseEnforced() {
        return true;
    }

    public static boolean isAllAllowed() {
        return false;
    }

    public static boolean hasOverride() {
        return false;
    }

    public static boolean isOverrideLocked() {
        return true;
    }

    /** Extra classes allowed in a restricted edition: none. */
    public static boolean isAllowed(String className) {
        return false;
    }

    /** The licence check method: always the program's default (never 0, which would skip the check). */
    public static int resolveMode(String name, int defaultMode) {
        return defaultMode;
    }

    /** Whether a flag setting is set to true. */
    public static boolean hasFlag(String name) {
        return Messages.isTrue(name);
    }

    /** Whether a debug option bit is on: none is. */
    public static boolean isSet(int bit) {
        return false;
    }

    /** Whether a file of the given version can be read: not written by a newer program. */
    public static boolean isValid(String version) {
        // A major version that cannot be parsed gives a negative value and makes the file
        // unreadable.
        int major = Compat.parseMajor(version);
        if (major < 0)
            return false;
        // For a program at version 3.2, a file marked 3.1 or 2.9 can be read, while 3.3 and 4.0
        // cannot; the minor part is compared only when the majors match.
        return major < Compat.getMajor()
                || major == Compat.getMajor() && Compat.parseMinor(version) <= Compat.getMinor();
    }
}
