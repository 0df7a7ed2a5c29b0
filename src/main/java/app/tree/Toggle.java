/*
 * Holds one global on/off flag, which starts as true because the static block sets it when the
 * class loads. The class also offers two fixed guards and leaves subclasses to compute an int
 * result per Query.
 */
package app.tree;

public abstract class Toggle {
    private static boolean enabled;

    static {
        if (!Toggle.isEnabled()) {
            Toggle.setEnabled(true);
        }
    }

    public static void setEnabled(boolean isEnabled) {
        Toggle.enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return Toggle.enabled;
    }

    public static boolean isDisabled() {
        return !Toggle.isEnabled();
    }

    // Guards read by the condition parser: the values of a normal run.
    public static boolean primary() {
        return true;
    }

    public static boolean alternate() {
        return false;
    }

    public abstract int apply(Query m);
}
