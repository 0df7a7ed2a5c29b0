/*
 * A sentinel whose text form is a constant built once in the static initializer. Each character is
 * XOR-ed with a fixed key combined with a mask that repeats every seven positions, and toString
 * returns the interned result.
 */
package app.tree;

final class TextConstant extends SentinelBase {

    private static final String text;

    static {
        // XOR-decoded constant
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 54;
                    break;
            }
            // Because XOR is its own inverse, running the same key and mask sequence over the
            // result again restores the input.
            chars[i] = (char) (chars[i] ^ (12 ^ mask));
            i++;
        } while (i < chars.length);
        text = new String(chars).intern();
    }

    TextConstant() {
        super(null);
    }

    @Override
    public String toString() {
        return text;
    }

}
