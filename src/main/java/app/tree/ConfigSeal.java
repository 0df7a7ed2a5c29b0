/*
 * Offers a single accessor, which always returns null for the markers.
 */
package app.tree;

/**
 * Guard holder read by the import actions: null while the program runs normally.
 */
public class ConfigSeal {

    public static int[] getMarkers() {
        return null;
    }
}
