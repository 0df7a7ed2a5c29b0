/*
 * Stores an immutable rectangle of four ints. Other code reads it only through static per-field
 * getters and builds it through a package constructor whose CtorToken argument is ignored.
 * toString passes only left and top to a format string that the static initializer builds once.
 */
package app.tree;

class ColumnBounds {

    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private static final String format;

    private ColumnBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return String.format(format, this.left, this.top);
    }

    /**
     * Each static getter reads the private field of the instance passed in, so a null argument
     * throws NullPointerException.
     */
    static int getLeft(ColumnBounds keyBytes) {
        return keyBytes.left;
    }

    static int getTop(ColumnBounds arrayElement) {
        return arrayElement.top;
    }

    static int getWidth(ColumnBounds input) {
        return input.width;
    }

    static int getHeight(ColumnBounds container) {
        return container.height;
    }

    /**
     * The token is never read, so callers such as ViewLayout pass null.
     */
    ColumnBounds(int left, int top, int width, int height, CtorToken token) {
        this(left, top, width, height);
    }

    static {
        // Each character is XORed with the key 85 and a seven-step mask
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // This check is needed because a do-while runs its body once before testing, which would
        // index past the end of an empty array.
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 44;
                    break;
            }
            // For example, at index 9 the mask is 51 because 9 % 7 is 2, and 85 ^ 51 = 102 is
            // XORed into the char.
            chars[index] = (char) (chars[index] ^ (85 ^ mask));
            index++;
        } while (index < length);
        format = new String(chars).intern();
    }
}
