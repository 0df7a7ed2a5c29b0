/*
 * Takes the colour from the given style once, at construction.
 */
package app.tree;

import java.awt.Color;

/** The style of a table column: its text style and, where set, its background colour. */
public class ColumnSpec {

    final TextStyle2 style;
    final Color color;

    public ColumnSpec(TextStyle2 style) {
        this.style = style;
        this.color = style.getColor();
    }
}
