/*
 * Decides which tweaks are offered: every non-null tweak passes, and only null is turned away.
 */
package app.tree;

/**
 * The palette of tweaks offered for selection: every known tweak is on it.
 */
public class PaletteLoader {

    /** @return whether the tweak is offered */
    public static boolean isAccepted(NamedItem tweak) {
        return tweak != null;
    }
}
