/*
 * Holds the program's major and minor version as two integers, fixed once when the class loads,
 * and compares other version numbers against them. The static initializer parses the package's
 * implementation version with the same helpers callers use on other version texts. If that text
 * has no usable major part, both the major and the minor fall back to the defaults together.
 * Comparisons order by major first and use the minor only to break ties.
 */
package app.tree;

import java.time.LocalDate;

/**
 * The program's compatibility level (major.minor), compared with the levels that files and features name.
 * The level is the one in the jar's manifest, else the build's default.
 */
public final class Compat {
    private static final int DEFAULT_MAJOR = 2022;
    private static final int DEFAULT_MINOR = 1;
    private static final int major;
    private static final int minor;

    static {
        // A missing package and a missing manifest entry both give null, which parseMajor turns
        // into -1, so the defaults apply.
        String version = Compat.class.getPackage() == null ? null
                : Compat.class.getPackage().getImplementationVersion();
        int parsedMajor = parseMajor(version);
        major = parsedMajor > 0 ? parsedMajor : DEFAULT_MAJOR;
        // The minor is parsed only after the major succeeded, so a parsed major is never paired
        // with the default minor; "3" and "3.x" both give minor 0 through parseMinor.
        minor = parsedMajor > 0 ? parseMinor(version) : DEFAULT_MINOR;
    }

    public static int getMajor() {
        return major;
    }

    public static int getMinor() {
        return minor;
    }

    public static String getVersion() {
        return major + "." + minor;
    }

    public static String getBuildStamp() {
        // Falls back to the plain version text when BuildInfo has no build time.
        return BuildInfo.buildTimeText != null ? BuildInfo.buildTimeText : getVersion();
    }

    public static String currentDate() {
        return LocalDate.now().toString();
    }

    public static int primaryCode() {
        return major;
    }

    public static int secondaryCode() {
        return minor;
    }

    /** The major part of "major.minor", or -1 when there is none. */
    public static int parseMajor(String version) {
        return part(version, 0);
    }

    /** The minor part of "major.minor", 0 when absent, -1 when the text is not a version. */
    public static int parseMinor(String version) {
        int value = part(version, 1);
        // An absent or unreadable minor counts as 0 only when the major is readable: "7" gives 0,
        // but "x.y" gives -1.
        return value < 0 && parseMajor(version) >= 0 ? 0 : value;
    }

    private static int part(String version, int index) {
        if (version == null)
            return -1;
        // The text is trimmed, split on dots and read by position, so "12.4.9" gives 12 at index 0
        // and 4 at index 1, and the rest is ignored.
        String[] parts = version.trim().split("[.]");
        if (parts.length <= index)
            return -1;
        try {
            // Everything from the first non-digit onward is stripped, so "12-beta" reads as 12;
            // "beta" strips to "", which parseInt rejects, giving -1.
            return Integer.parseInt(parts[index].replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int compare(int otherMajor, int otherMinor) {
        // Orders by major first, so 2023.0 is after 2022.9.
        return major != otherMajor ? Integer.compare(major, otherMajor) : Integer.compare(minor, otherMinor);
    }

    public static boolean isAtLeast(int otherMajor) {
        return major >= otherMajor;
    }

    public static boolean isAtLeast(int otherMajor, int otherMinor) {
        return compare(otherMajor, otherMinor) >= 0;
    }

    public static boolean isAfter(int otherMajor, int otherMinor) {
        return compare(otherMajor, otherMinor) > 0;
    }

    public static boolean isBefore(int otherMajor, int otherMinor) {
        return compare(otherMajor, otherMinor) < 0;
    }

    /**
     * True exactly when isAtLeast(otherMajor) is false, that is when the current major is below
     * the argument.
     */
    public static boolean check(int otherMajor) {
        return major < otherMajor;
    }
}
