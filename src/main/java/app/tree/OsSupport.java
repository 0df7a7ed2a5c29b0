/*
 * Classifies the platform from the os.name system property. The name is compared in lower case
 * under the root locale, so the tests do not depend on the default locale.
 */
package app.tree;

import java.util.Locale;

/** The operating system the program runs on. */
final class OsSupport {

    static String getName() {
        // If the property is unset, the default is returned, so the tests below get a string
        // rather than null.
        return System.getProperty("os.name", "");
    }

    static boolean isMac() {
        return getName().toLowerCase(Locale.ROOT).startsWith("mac");
    }

    /** Linux, the BSDs, Solaris, AIX and other Unix systems (not macOS). */
    static boolean isUnix() {
        String name = getName().toLowerCase(Locale.ROOT);
        // Substring tests: "nux" catches Linux, "nix" catches names ending in Unix, and "bsd"
        // catches the BSD family.
        return name.contains("nux") || name.contains("nix") || name.contains("bsd") || name.contains("sunos")
                || name.contains("aix");
    }
}
