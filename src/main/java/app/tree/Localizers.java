/*
 * getAll always returns null, so every caller must handle a missing array.
 */
package app.tree;

/**
 * Guard holder read by the import code: null while the program runs normally.
 */
public class Localizers {

    public static Localizer[] getAll() {
        return null;
    }
}
