/*
 * Holds a grid cell's row, column and span values as plain mutable fields. Its text form comes
 * from a format template that a static initializer builds once, when the class loads, and that
 * every instance shares.
 */
package app.tree;

public class GridCell {
    private int row;
    private int column;
    private int rowSpan;
    private int columnSpan;
    /**
     * Shared by all instances; toString supplies row and then column as its two arguments.
     */
    private static final String template;

    static {
        // Decodes the format template.
        char[] chars = "".toCharArray();
        int index = 0;
        int keyPart = 9;

        // Guards the do-while, whose body would otherwise run once and index past the end of an
        // empty array.
        if (chars.length > 0) do {
            int codePart;

            // Picks a per-position value that repeats every seven characters, for example index 9
            // gives 9 % 7 = 2.
            switch (index % 7) {
                case 0:
                    codePart = 24;
                    break;
                case 1:
                    codePart = 102;
                    break;
                case 2:
                    codePart = 35;
                    break;
                case 3:
                    codePart = 119;
                    break;
                case 4:
                    codePart = 104;
                    break;
                case 5:
                    codePart = 92;
                    break;
                default:
                    codePart = 6;
                    break;
            }

            // XORs each character with keyPart combined with the per-position value, so applying
            // the same step twice gives back the input.
            chars[index] = (char) (chars[index] ^ (keyPart ^ codePart));
            index++;
        } while (index < chars.length);

        // Interning lets the template share storage with equal string literals.
        template = new String(chars).intern();
    }

    public GridCell() {
    }

    /**
     * The spans stay 0 here, since int fields default to zero.
     */
    public GridCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    @Override
    public String toString() {
        // String.format throws if the template asks for more arguments than the two ints given, or
        // for arguments of another type.
        return String.format(template, this.row, this.column);
    }
}
