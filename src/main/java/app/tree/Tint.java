package app.tree;

/** The colour of a declaration, stored as its RGB value. */
public class Tint {
    private final int rgb;

    public Tint(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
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
