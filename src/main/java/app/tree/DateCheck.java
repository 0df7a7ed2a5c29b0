/*
 * Thin static front over Compat for the release details, plus today's date from the system clock
 * in the default time zone.
 */
package app.tree;

import java.time.LocalDate;

/** Today's date and the program's release numbers, as the expiry check and the licence requests read them. */
public final class DateCheck {

    /** The date the expiry check tests. */
    public static LocalDate current() {
        // Read fresh on every call, so a session running past midnight sees the new day.
        return LocalDate.now();
    }

    /** The release, as text ("major.minor"). */
    public static String currentValue() {
        return Compat.getVersion();
    }

    public static int primaryNumber() {
        return Compat.primaryCode();
    }

    public static int secondaryNumber() {
        return Compat.secondaryCode();
    }

    /** The build stamp, or the release when the build time is unknown. */
    public static String describe() {
        return Compat.getBuildStamp();
    }
}
