/*
 * A colour's place in the table is its ordinal, so reordering the constants changes which colour
 * the text refers to.
 */
package app.tree;

import java.awt.Color;

/** The colours of a rich-text document's colour table, in the order its text refers to them. */
public enum Shade {
    BLACK(Color.black),
    WHITE(Color.white),
    GREY(new Color(128, 128, 128)),
    LIGHT_GREY(new Color(217, 217, 217)),
    /**
     * RED to BLUE hold the same values as the first four Severity colours.
     */
    RED(new Color(255, 102, 102)),
    ORANGE(new Color(255, 204, 102)),
    GREEN(new Color(153, 230, 153)),
    BLUE(new Color(153, 204, 255));

    final Color color;

    Shade(Color color) {
        this.color = color;
    }
}
