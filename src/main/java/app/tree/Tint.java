package app.tree;

import java.awt.Color;

/** The colour of a declaration, stored as its RGB value. */
public class Tint {
    private final int rgb;

    public Tint(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public Tint(Color color) {
        this(color.getRGB());
    }

    public int getRgb() {
        return rgb;
    }

    public Color toColor() {
        return new Color(rgb);
    }

    /** a colour written as #rrggbb or a plain number; null where there is none */
    public static Tint parse(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return new Tint(Color.decode(text.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tint && ((Tint) o).rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return String.format("#%06x", rgb);
    }
}
