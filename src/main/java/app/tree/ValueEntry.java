/*
 * TreeNode6 subtype for report cells, built either from a style and text or empty.
 */
package app.tree;

/** A report cell: styled text, or a group of styled cells shown in one cell. */
public class ValueEntry extends TreeNode6 {

    public ValueEntry(TextStyle2 style, String text) {
        super(style, text);
    }

    public ValueEntry() {
        super();
    }

}
