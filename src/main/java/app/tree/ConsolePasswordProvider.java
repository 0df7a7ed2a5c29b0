/*
 * Reads a password from standard input when no display is available. The static block rebuilds the
 * prompt by XORing each character with 123 combined with a mask that cycles by position modulo 7.
 * readPassword prints that prompt, reuses one reader over System.in, reads a line and returns a
 * copy of its characters.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConsolePasswordProvider extends PasswordProvider {

    private char []password;
    private BufferedReader reader;
    private static final String prompt;
    static {
        // the prompt is stored in scrambled form
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 125;
                break;
            case 1:
                mask = 16;
                break;
            case 2:
                mask = 62;
                break;
            case 3:
                mask = 14;
                break;
            case 4:
                mask = 68;
                break;
            case 5:
                mask = 48;
                break;
            default:
                mask = 24;
                break;
            }
            chars[index] = (char) (chars[index] ^ (123 ^ mask));
            index++;
        } while (index < chars.length);
        prompt = new String(chars).intern();
    }

    @Override
    public char[] readPassword() {
        try {
            System.out.print(prompt);
            // One reader is kept for all calls because a BufferedReader may already hold input
            // beyond the line it returned.
            if (reader == null)
                reader = new BufferedReader(new InputStreamReader(System.in));
            return password = copyChars(reader.readLine().toCharArray());
        } catch (Exception e) {
            return null;
        }
    }
    
    private char[] copyChars(char[] input) {
        if (input == null)
            return null;
        return input.clone();
    }
}
