/*
 * Reads the look and feel's label font on every call and reports its point size or family, falling
 * back to a plain 12-point sans-serif font when none is set.
 */
package app.tree;

import java.awt.Font;

import javax.swing.UIManager;

/** Size and family of the look and feel's label font, used by the HTML views. */
final class DisplayLevel {

    private static Font font() {
        Font font = UIManager.getFont("Label.font");
        return font != null ? font : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    static int getLevel() {
        return font().getSize();
    }

    static String getLabel() {
        return font().getFamily();
    }
}
