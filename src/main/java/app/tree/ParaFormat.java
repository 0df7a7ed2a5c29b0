/*
 * Paragraph attributes, with predefined formats for blocks, table cells, rows and left or right
 * alignment. Size is in half points, as setPoints doubling shows, so 22 means 11 points. Each
 * format owns its own TextStyle3, and the copy constructor builds a new one. A copy's style, size,
 * alignment and space after can therefore change without touching the original. Indents, space
 * before and first-line indent are fixed at construction.
 */
package app.tree;

/**
 * The attributes of a paragraph: font size, indents and spacing (in twips), alignment
 * ('l', 'c', 'r') and the text style of its characters.
 */
public class ParaFormat {

    /**
     * The constants are shared objects whose size, alignment, space after and style can be
     * changed; to vary one, copy it with the public constructor first.
     */
    public static final ParaFormat DEFAULT = new ParaFormat(22, 0, 0, 0, 0, 0, 'l');
    /** A paragraph that opens a block: space before it. */
    public static final ParaFormat BLOCK_START = new ParaFormat(22, 0, 0, 240, 0, 0, 'l');
    /** A paragraph that closes a block: space after it. */
    public static final ParaFormat BLOCK_END = new ParaFormat(22, 0, 0, 0, 240, 0, 'l');
    /** A paragraph in a table cell. */
    public static final ParaFormat CELL = new ParaFormat(20, 57, 57, 0, 0, 0, 'l');
    /** A paragraph that heads a table row. */
    public static final ParaFormat ROW = new ParaFormat(20, 57, 57, 0, 0, 0, 'l');
    /**
     * LEFT holds the same values as DEFAULT but is a separate object.
     */
    public static final ParaFormat LEFT = new ParaFormat(22, 0, 0, 0, 0, 0, 'l');
    public static final ParaFormat RIGHT = new ParaFormat(22, 0, 0, 0, 0, 0, 'r');

    private int size;
    private final int leftIndent;
    private final int rightIndent;
    private final int spaceBefore;
    private int spaceAfter;
    private final int firstIndent;
    private char alignment;
    private final TextStyle3 style;

    private ParaFormat(int size, int leftIndent, int rightIndent, int spaceBefore, int spaceAfter,
            int firstIndent, char alignment) {
        this.size = size;
        this.leftIndent = leftIndent;
        this.rightIndent = rightIndent;
        this.spaceBefore = spaceBefore;
        this.spaceAfter = spaceAfter;
        this.firstIndent = firstIndent;
        this.alignment = alignment;
        // Every format starts with its own plain style, so no two formats share a style object.
        this.style = new TextStyle3(TextStyle3.PLAIN);
    }

    /** A copy that can be changed without changing the original. */
    public ParaFormat(ParaFormat other) {
        this.size = other.size;
        this.leftIndent = other.leftIndent;
        this.rightIndent = other.rightIndent;
        this.spaceBefore = other.spaceBefore;
        this.spaceAfter = other.spaceAfter;
        this.firstIndent = other.firstIndent;
        this.alignment = other.alignment;
        // A new TextStyle3 built from the original's, so changing this copy's style object does
        // not change the original's.
        this.style = new TextStyle3(other.style);
    }

    public int getSize() { return size; }
    public int getLeftIndent() { return leftIndent; }
    public int getRightIndent() { return rightIndent; }
    public int getSpaceBefore() { return spaceBefore; }
    public int getSpaceAfter() { return spaceAfter; }
    public int getFirstIndent() { return firstIndent; }
    public char getAlignment() { return alignment; }
    public TextStyle3 getStyle() { return style; }
    /**
     * getStyle and getTextStyle return the same object, which callers may change in place.
     */
    public TextStyle3 getTextStyle() { return style; }

    /** Sets the alignment from a letter: l, c or r, in either case. */
    public void setAlignment(char alignment) {
        // Lowercased so that 'C' and 'c' are stored alike; other letters are stored as given.
        this.alignment = Character.toLowerCase(alignment);
    }

    /** Sets the space after the paragraph, in twips. */
    public void setSpacing(int twips) {
        this.spaceAfter = twips;
    }

    /** Sets the font size in points (kept in half points). */
    public void setPoints(int points) {
        // Example: 12 points is stored as 24.
        this.size = points * 2;
    }
}
