/*
 * Fills two ColumnGroups: add goes to the primary group, while addExcluded and addHidden both go
 * to the alternate one, so hidden and excluded rows share styles. The header and row setters write
 * the same spec into both groups, at positions 0 and 1.
 */
package app.tree;

/**
 * The cell styles of a report table: the main group for the rows that are shown, the other
 * group for the rows that are left out (excluded, hidden) but listed.
 */
public class ColumnSet {

    final ColumnGroup primary = new ColumnGroup();
    final ColumnGroup alternate = new ColumnGroup();

    public void add(ColumnSpec spec) {
        primary.add(spec);
    }

    public void addExcluded(ColumnSpec spec) {
        alternate.add(spec);
    }

    public void addHidden(ColumnSpec spec) {
        addExcluded(spec);
    }

    /** Sets the style of the first column (the header) of both groups. */
    public void setHeaderSpec(ColumnSpec spec) {
        // set pads each group first, so this works even before any add.
        primary.set(0, spec);
        alternate.set(0, spec);
    }

    /** Sets the style of the second column (the rows) of both groups. */
    public void setRowSpec(ColumnSpec spec) {
        primary.set(1, spec);
        alternate.set(1, spec);
    }
}
