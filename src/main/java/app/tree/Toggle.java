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

    public abstract int apply(Query m);
}
