package app.tree;

import java.awt.Color;

/**
 * Static color palette with matching display labels.
 */
public class ColorPalette {

    private static final Color[] palette;

    private static final String[] labels;

    static {
        // The label prefix is XOR-decoded with a rotating mask.
        char[] chars = "".toCharArray();
        int offset = 0;
        if (chars.length > 0) do {
            int mask;
            switch (offset % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[offset] = (char) (chars[offset] ^ (3 ^ mask));
            offset++;
        } while (offset < chars.length);
        String labelPrefix = new String(chars).intern();
        palette = new Color[]{
                Color.WHITE,
                new Color(97, 255, 97),
                new Color(0, 255, 255),
                Color.YELLOW,
                new Color(255, 150, 150),
                Color.RED
        };

        labels = new String[palette.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = Messages.getString(labelPrefix + i);
        }
    }

    /**
     * Returns the palette entry for half the amount's level, clamped to the palette;
     * white when the value is zero.
     */
    public static Color levelColor(Amount amount) {
        if (Amount.isMarked(amount)) return Messages.markedColor;
        if (amount.getValue() == 0.0) return palette[0];

        int paletteIndex = amount.getLevel() / 2;
        return palette[Math.max(0, Math.min(paletteIndex, palette.length - 1))];
    }

    static Color[] getPalette() {
        return palette;
    }
}
