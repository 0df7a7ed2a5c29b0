/*
 * Holds one immutable row and column pair; package code reads it through the static accessors, and
 * toString formats it with a pattern string built once when the class loads.
 */
package app.tree;

/**
 * Coordonnées (ligne, colonne) d'une entrée de matrice.
 */
class Cell2 {
    private final int row;
    private final int column;
    private static final String formatPattern = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 66;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 105;
                    break;
            }
            // The key depends on the character's position modulo 7, so the same seven keys repeat
            // along the string.
            chars[i] = (char) (chars[i] ^ (88 ^ key));
        }
        // Interning returns the pooled canonical instance of the decoded string.
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        // Row is the first format argument and column the second.
        return String.format(formatPattern, row, column);
    }

    Cell2(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Cell2 defines no equals or hashCode, so two cells with the same coordinates are still
     * different map keys.
     */
    static int getColumn(Cell2 cell) {
        return cell.column;
    }
    static int getRow(Cell2 cell) {
        return cell.row;
    }
}
