/*
 * Produces a byte keystream from an XteaCipher. The 8-byte starting block is enciphered once at
 * construction. Each time those 8 bytes are used up, the same buffer is enciphered again, so every
 * block is the encryption of the one before it.
 */
package app.tree;

class KeyStream {
    private final XteaCipher cipher;
    private final byte[] buffer = new byte[8];
    private int position;

    private static final String errorMessage;

    // Decodes the encoded error message
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 47;
        boolean checkEnd = true;
        while (true) {
            if (!checkEnd) {
                char ch = chars[index];
                int mask;
                switch (index % 7) {
                    case 0: mask = 98;break;
                    case 1: mask = 61;break;
                    case 2: mask = 52;break;
                    case 3: mask = 92;break;
                    case 4: mask = 77;break;
                    case 5: mask = 76;break;
                    default: mask = 106;
                }
                // Each char is XORed with seed ^ mask, where the mask cycles through seven values
                // by index modulo 7.
                chars[index] = (char) (ch ^ (seed ^ mask));
                index++;
                checkEnd = true;
                continue;
            }
            if (length <= index) {
                errorMessage = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }


    public KeyStream(int[] key, byte[] initialCounter) {
        // The starting block must be exactly 8 bytes. It is copied into the buffer, so enciphering
        // never changes the caller's array.
        if (initialCounter.length != 8) throw new IllegalArgumentException(errorMessage);
        this.cipher = new XteaCipher(key);
        System.arraycopy(initialCounter, 0, buffer, 0, 8);
        XteaCipher.processBlockOf(cipher, buffer);
        this.position = 0;
    }

    byte nextByte() {
        // position runs from 0 to 8. A value of 8 means every byte of the current block was
        // returned, so the next block is made before reading.
        if (position >= 8) {
            XteaCipher.processBlockOf(cipher, buffer);
            position = 0;
        }
        return buffer[position++];
    }
}
