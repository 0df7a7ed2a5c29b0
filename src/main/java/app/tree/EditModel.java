/*
 * An ItemName carrying a Settings field, plus two static guards that always return the constants
 * callers branch on.
 */
package app.tree;

/**
 * An item name under edit, with the settings it is edited with.
 */
public class EditModel extends ItemName {

    private Settings settings;

    public EditModel(String name) {
        super(name);
    }

    // Guards: state zero keeps entries in place; a non-zero counter reads every element.
    public static int getState() { return 0; }
    public static int getCounter() { return 1; }

    public Settings getSettings() { return settings; }
}
