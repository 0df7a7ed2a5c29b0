package app.tree;

/**
 * The verdict levels of an item in a policy: not applicable, unknown, any, and the levels L2 to L5.
 */
public enum Appearance {
    NA(-1), UNK(0), ANY(0), L2(2), L3(3), L4(4), L5(5);

    private final int value;

    Appearance(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
    public float getWeight() { return value / 5.0f; }
    public boolean isIgnored() { return this == UNK; }
    public boolean isNotApplicable() { return this == NA; }
    public String asString() { return name(); }

    public static boolean isFinal(Appearance appearance) { return appearance == L5 || appearance == NA; }

    public static Appearance parse(String text) {
        if (text != null) {
            for (Appearance appearance : values()) {
                if (appearance.name().equalsIgnoreCase(text.trim())) {
                    return appearance;
                }
            }
        }
        return UNK;
    }
}
