/*
 * Static lookups in the UIManager defaults, each with a fixed fallback when the look and feel
 * lacks the key.
 */
package app.tree;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Colours and row height of the program's trees and tables, taken from the look and feel.
 */
public final class Palette {

    public static Color background() {
        Color color = UIManager.getColor("Tree.textBackground");
        return color != null ? color : Color.WHITE;
    }

    public static Color foreground() {
        Color color = UIManager.getColor("Tree.textForeground");
        return color != null ? color : Color.BLACK;
    }

    /** A table row height that fits the table font. */
    public static int getRowHeight() {
        Font font = UIManager.getFont("Table.font");
        int size = font != null ? font.getSize() : 12;
        // One and a half times the table font size, rounded, with a floor of 16. The 12-point
        // fallback gives 18, while a 10-point font gives 15, raised to 16.
        return Math.max(16, Math.round(size * 1.5f));
    }

}
