/*
 * Hands out chart colours from a palette. nextColor cycles through the palette in order, and
 * colorFor remembers the colour a key first got, so the same key keeps it. Keys and plain calls
 * share one counter, so mixing them shifts later colours. parse builds the palette from text,
 * falling back to the ten built-in colours.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A palette of colours for the series of a chart: handed out in turn, or one fixed colour per
 * key. The palette is the default one unless a list of colours (#rrggbb, comma-separated) is given.
 */
public class Style {

    private static final String COLORS = null;
    /**
     * Ten built-in colours, used whenever no readable list is given.
     */
    private static final Color[] DEFAULT = {
        new Color(0x4F81BD), new Color(0xC0504D), new Color(0x9BBB59), new Color(0x8064A2),
        new Color(0x4BACC6), new Color(0xF79646), new Color(0x2C4D75), new Color(0x772C2A),
        new Color(0x5F7530), new Color(0x4D3B62)
    };

    private final List<Color> palette = new ArrayList<>();
    private final Map<Object, Color> assigned = new HashMap<>();
    /**
     * Counts every colour handed out, and nextColor wraps it with a modulo.
     */
    private int next = 0;

    public Style() {
        for (Color color : DEFAULT) palette.add(color);
    }

    private Style(List<Color> colors) {
        palette.addAll(colors);
    }

    /** The palette a list of colours gives; the default one where the list is empty or unreadable. */
    public static Style parse(String text) {
        // Null text gives the default palette.
        if (text == null) return new Style();
        List<Color> colors = new ArrayList<>();
        for (String part : text.split(",")) {
            try {
                // Blank pieces, such as one left by a trailing comma, are skipped rather than
                // rejected.
                if (!part.trim().isEmpty()) colors.add(Color.decode(part.trim()));
            } catch (NumberFormatException e) {
                // One unreadable piece discards the whole list, so "#112233,red" gives the default
                // palette.
                return new Style();
            }
        }
        // Text of only commas or blanks also gives the default palette.
        return colors.isEmpty() ? new Style() : new Style(colors);
    }

    /** The palette the section's colours attribute gives, or null where it has none. */
    public static Style fromConfig(IniSection config) {
        String colors = config.getAttribute(COLORS);
        return colors == null ? null : parse(colors);
    }

    public Color nextColor() {
        // The palette is never empty, since the private constructor only receives non-empty lists,
        // so the modulo never divides by zero. With three colours, the fourth call returns the
        // first colour again.
        Color color = palette.get(next % palette.size());
        next++;
        return color;
    }

    /** The colour of a key: the next one of the palette when the key is first asked for. */
    public Color colorFor(Object key) {
        Color color = assigned.get(key);
        if (color == null) {
            color = nextColor();
            // Keys are matched by equals and hashCode. A null key is allowed and gets a colour
            // like any other key.
            assigned.put(key, color);
        }
        return color;
    }
}
