package app.tree;

/** The value of a hexadecimal digit. */
public class HexDigits {

    public static int value(char digit) {
        int value = Character.digit(digit, 16);
        if (value < 0) throw new IllegalArgumentException(String.valueOf(digit));
        return value;
    }
}
