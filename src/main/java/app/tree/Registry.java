/*
 * Gives static access to the settings profiles and their class hierarchy through Session2, and
 * maps an entry kind to the name its values are kept under. It also turns the text of a settings
 * element into an Amount bound to the session passed in at construction.
 */
package app.tree;

/**
 * The session's helper for values read from settings files, and the way to the profile settings
 * and the value tables of each kind of entry.
 */
public class Registry {
    private final Session session;

    public Registry(Session session) {
        this.session = session;
    }

    /** The profiles of the settings. */
    public static SourceList getSettings() {
        return Session2.getSettings();
    }

    /** The name a kind of entry keeps its values under in a profile's value tables. */
    public static String getUser(Category3 kind) {
        return kind == null ? null : kind.name();
    }

    /** The classes of the settings' class hierarchy. */
    public java.util.List<Ability> getReporter() {
        return getSettings().getModel().getAllNodes();
    }

    /** The amount a settings element holds as its text; an element without a number gives none. */
    public Amount parse(Node node) {
        // A null element, null or blank text, and text that is not a number all give Amount.NONE.
        // For example, " 12.5 " is trimmed and gives Amount.of(session, 12.5).
        String text = node == null ? null : node.getValue();
        if (text == null || text.trim().isEmpty())
            return Amount.NONE;
        try {
            return Amount.of(this.session, Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return Amount.NONE;
        }
    }
}
