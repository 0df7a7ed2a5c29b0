/*
 * Static settings on top of Messages: a retry count that is always zero, and a display scale
 * derived from the screen resolution.
 */
package app.tree;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * The texts and settings of {@link Messages} under the name some callers use, with the launcher's settings.
 */
public final class Localizer extends Messages {

    /** Guard: no retries pending. */
    public static int getRetryCount() {
        return 0;
    }

    /** The interface scale in hundredths (100 at 96 dots per inch). */
    public static int getTileCount() {
        if (GraphicsEnvironment.isHeadless())
            return 100;
        // Integer arithmetic truncates, so 144 dots per inch gives 150 and 120 gives 125. A
        // headless environment has no screen to ask, hence the fixed 100.
        return Toolkit.getDefaultToolkit().getScreenResolution() * 100 / 96;
    }

    /** The folder served for a link scheme, or null when the scheme has none. */
}
