/*
 * Defines a rating by its level, with getValue, getIndex, getRank and asString all derived from
 * it; a negative level marks an empty rating.
 */
package app.tree;

import java.awt.Color;

/**
 * A rating: a level with a label and the colours it is shown in.
 */
public abstract class Amount2 {

    public static final Amount2 NONE = new EmptyRating(-1);

    public abstract int getLevel();

    public abstract String getLabel();

    public abstract Color[] getPalette();

    public abstract Color getTextColor();

    public abstract Color getBackground();

    public int getValue() {
        return getLevel();
    }

    public int getIndex() {
        return getLevel();
    }

    public int getRank() {
        return getLevel();
    }

    public String asString() {
        return String.valueOf(getLevel());
    }

    /** @return the higher of the two ratings; a missing or empty one yields to the other */
    public static Amount2 combine(Amount2 a, Amount2 b) {
        // If a is missing or negative, b is taken unless b is null, so a null a can come back.
        // Ties keep a.
        if (a == null || a.getLevel() < 0) return b == null ? a : b;
        if (b == null || b.getLevel() < 0) return a;
        return a.getLevel() >= b.getLevel() ? a : b;
    }
}
