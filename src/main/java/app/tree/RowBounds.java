/*
 * Same shape as ColumnBounds: four immutable ints with static getters and a constructor that
 * ignores its token. toString passes only left and top to a format string decoded once by the
 * static initializer.
 */
package app.tree;

class RowBounds {

    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private static final String format;

    private RowBounds(int left, int top, int width, int height) {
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
     * Each getter reads the field of the passed instance, so passing null throws
     * NullPointerException.
     */
    static int getLeft(RowBounds instance) {
        return instance.left;
    }

    static int getTop(RowBounds value) {
        return value.top;
    }

    static int getWidth(RowBounds input) {
        return input.width;
    }

    static int getHeight(RowBounds container) {
        return container.height;
    }

    /**
     * The token is never used, and ViewLayout passes null.
     */
    RowBounds(int left, int top, int width, int height, CtorToken token) {
        this(left, top, width, height);
    }

    static {
        // Each character is XORed with the key 108 and a seven-step mask
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // The guard stops the do-while from touching index 0 of an empty array.
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 125;
                    break;
            }
            // For example, at index 8 the mask is 38 because 8 % 7 is 1, and the char is XORed
            // with 108 ^ 38 = 74.
            chars[index] = (char) (chars[index] ^ (108 ^ mask));
            index++;
        } while (index < length);
        format = new String(chars).intern();
    }
}
