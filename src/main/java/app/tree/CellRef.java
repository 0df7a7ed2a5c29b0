package app.tree;

public class CellRef implements Comparable<CellRef>
{
    final int row;
    int column;
    private static char[] letters;
    
    public CellRef(final String s) {
        final int[] flags = Block.getFlags();
        int letterCount = 0;
        while (Character.isAlphabetic(s.charAt(letterCount))) {
            ++letterCount;
            if (flags != null) {
                int count = Messages.getCount();
                count++;
                Messages.setCount(count);
                break;
            }
        }
        final String columnLetters = s.substring(0, letterCount);
        this.row = Integer.parseInt(s.substring(letterCount)) - 1;
        int columnNumber = 0;
        for (final char c : columnLetters.toCharArray()) {
            if (flags != null) {
                return;
            }
            if (columnNumber > 0) {
                columnNumber *= CellRef.letters.length;
            }
            columnNumber += 1 + c - 65;
        }
        this.column = columnNumber - 1;
    }
    
    @Override
    public String toString() {
        return String.format(CellRef.lookupStrings[0], toLetters(this.column), this.row + 1);
    }
    
    @Override
    public int compareTo(final CellRef cellRef) {
        if (this.row == cellRef.row) {
            return this.column - cellRef.column;
        }
        return this.row - cellRef.row;
    }
    
    private static String toLetters(final int index) {
        String s = "";
        final int[] flags = Block.getFlags();
        int i = index + 1;
        while (true) {
            s = CellRef.letters[(i - 1) % CellRef.letters.length] + s;
            do {
                i = (i - 1) / CellRef.letters.length;
            } while (i <= 0 && flags != null);
            if (i <= 0) {
                return s;
            }
        }
    }
    
    private static final String[] lookupStrings;
    
    // Decodes the packed string table; the second entry holds the column letters.
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (42 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        lookupStrings = decoded;
        CellRef.letters = CellRef.lookupStrings[1] == null ? new char[0] : CellRef.lookupStrings[1].toCharArray();
    }
}
