/*
 * Subclass of TextStyle2 that re-exports the four base styles as constants and builds a style from
 * one of them, optionally with a width.
 */
package app.tree;

/** A text style for a report cell, made from one of the base styles, optionally indented. */
public class Operator extends TextStyle2 {

    /**
     * These constants are the TextStyle2 instances themselves, not Operator objects, and serve as
     * the base argument of either constructor.
     */
    public static final TextStyle2 PLAIN = TextStyle2.PLAIN;
    public static final TextStyle2 BOLD = TextStyle2.BOLD;
    public static final TextStyle2 UNDERLINED = TextStyle2.UNDERLINED;
    public static final TextStyle2 BOLD_UNDERLINED = TextStyle2.BOLD_UNDERLINED;

    public Operator(TextStyle2 base) {
        super(base);
    }

    /** The base style with the given width, in centimetres. */
    public Operator(TextStyle2 base, double width) {
        super(base, width);
    }
}
