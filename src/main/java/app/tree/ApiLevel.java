/*
 * Orders the scale by rank, with the four special values at rank -1 so that the static helpers can
 * treat them apart from real levels. Each level carries a weight that serves as a score threshold.
 * fromScore walks MATURITY_05 upward and keeps the last level whose weight the score reaches, and
 * merge keeps the lower real level. Text lookup accepts either the short code or the constant
 * name.
 */
package app.tree;

import java.awt.Color;

/**
 * Levels of a rating scale: the ordered levels L0 to L5, and the special values for
 * not applicable, not set, any and unknown.
 */
public enum ApiLevel {
    UNK("?", -1, 0.0f, Color.LIGHT_GRAY),
    NA("n/a", -1, 0.0f, Color.WHITE),
    NS("-", -1, 0.0f, Color.GRAY),
    ANY("*", -1, 0.0f, Color.WHITE),
    L0("L0", 0, 0.0f, new Color(0xE0, 0x40, 0x40)),
    L1("L1", 1, 0.1f, new Color(0xF0, 0x80, 0x40)),
    L2("L2", 2, 0.5f, new Color(0xF0, 0xC0, 0x40)),
    L3("L3", 3, 0.9f, new Color(0xE0, 0xE0, 0x40)),
    L4("L4", 4, 0.95f, new Color(0xA0, 0xE0, 0x60)),
    L5("L5", 5, 1.0f, new Color(0x40, 0xC0, 0x40));

    /**
     * Must stay in ascending order of weight, since fromScore keeps the last level reached.
     */
    public static final ApiLevel[] MATURITY_05 = { L0, L1, L2, L3, L4, L5 };

    private final String code;
    private final int rank;
    private final float weight;
    private final Color color;

    ApiLevel(String code, int rank, float weight, Color color) {
        this.code = code;
        this.rank = rank;
        this.weight = weight;
        this.color = color;
    }

    public String getCode() { return code; }
    public String getName() { return code; }
    public String getLabel() { return code; }
    public String asString() { return code; }
    public String label(Session session) { return getLabel(); }
    /** The level as the session's maturity mode shows it. */
    public String describe(Session session) { return session.getModeController().getMaturityLevel().format(this); }
    public int getRank() { return rank; }
    public int getLevel() { return rank; }
    public float getWeight() { return weight; }
    public float getValue() { return weight; }
    public float getScale() { return weight; }
    public double getScore() { return weight; }
    public Color getColor() { return color; }

    /**
     * True for L4 and L5 only, since the special values have rank -1.
     */
    public boolean isDeep() { return rank >= 4; }
    public boolean isNone() { return this == NS; }
    public boolean isIgnored() { return this == NA; }
    public boolean isUnknown() { return this == UNK; }
    public boolean isNotApplicable() { return this == NA; }
    /**
     * True for L0 and L1.
     */
    public boolean isWeak() { return rank >= 0 && rank < 2; }

    /** A final level: the highest, or not applicable; nothing below it changes it. */
    public static boolean isFinal(ApiLevel level) { return level == L5 || level == NA; }
    public static boolean isDefault(ApiLevel level) { return level == null || level == ANY; }
    public static boolean isEmpty(ApiLevel level) { return level == null || level == NS; }
    public static boolean isNoAccess(ApiLevel level) { return level == L0; }
    public static boolean isPending(ApiLevel level) { return level == null || level == UNK; }
    /**
     * Covers null, ANY and NS; UNK and NA are not unset.
     */
    public static boolean isUnset(ApiLevel level) { return level == null || level == ANY || level == NS; }
    /**
     * False for null and for the four special values.
     */
    public static boolean isValid(ApiLevel level) { return level != null && level.rank >= 0; }

    /** @return the lower of two levels; a level without rank yields to the other */
    public static ApiLevel merge(ApiLevel a, ApiLevel b) {
        if (a == null || a.rank < 0) return b;
        if (b == null || b.rank < 0) return a;
        // Ties keep a, and when both are special values b is returned.
        return a.rank <= b.rank ? a : b;
    }

    /** The level of several merged nodes: the lower of the two. */
    public static ApiLevel combine(ApiLevel a, ApiLevel b) { return merge(a, b); }

    /** @return the highest ranked level whose weight the score reaches */
    public static ApiLevel fromScore(double score) {
        // Starts at L0, so a score below L1's weight, or a negative one, still yields L0.
        ApiLevel result = L0;
        for (ApiLevel level : MATURITY_05) {
            // Example: 0.92 reaches 0.9 but not 0.95, so the result is L3.
            if (score >= level.weight) {
                result = level;
            }
        }
        return result;
    }

    public static ApiLevel of(double score) { return fromScore(score); }

    public static ApiLevel find(String text) {
        if (text == null) return null;
        String t = text.trim();
        // Checks the constants in declaration order, so the first match wins.
        for (ApiLevel level : values()) {
            // Example: " l3 " finds L3 by its code, and "unk" finds UNK by its name.
            if (level.code.equalsIgnoreCase(t) || level.name().equalsIgnoreCase(t)) {
                return level;
            }
        }
        return null;
    }

    /**
     * Unknown or null text gives UNK here, and ANY in parse.
     */
    public static ApiLevel of(String text) { ApiLevel level = find(text); return level == null ? UNK : level; }
    public static ApiLevel parse(String text) { ApiLevel level = find(text); return level == null ? ANY : level; }

    public String toString() { return code; }
}
