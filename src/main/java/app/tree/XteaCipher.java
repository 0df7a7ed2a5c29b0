/*
 * Runs the XTEA block encipher on two 32-bit words with a four-word key, plus helpers around it.
 * processBlock turns 8 bytes into big-endian words, enciphers them and writes them back in place.
 * xorStream XORs data with a KeyStream built on this key. keyBytesOf and keyWordsOf derive an
 * 8-byte block and a four-word key from a string's UTF-8 bytes.
 */
package app.tree;

import java.nio.charset.StandardCharsets;

public class XteaCipher {
    /**
     * Held by reference, not copied; encipher reads key[0] to key[3].
     */
    private final int[] key;

    private static final String errorMessage;

    // Decodes the encoded error message
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 98;
        boolean checkEnd = true;
        while (true) {
            if (!checkEnd) {
                char ch = chars[index];
                int mask;
                switch (index % 7) {
                    case 0: mask = 36;break;
                    case 1: mask = 72;break;
                    case 2: mask = 94;break;
                    case 3: mask = 109;break;
                    case 4: mask = 33;break;
                    case 5: mask = 6;break;
                    default: mask = 95;
                }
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

    public XteaCipher(int[] key) {
        this.key = key;
    }

    void encipher(int[] input) {
        int left = input[0];
        String secret = EncryptedFile.getGlobalSecret();
        int right = input[1];
        int sum = 0;
        final int delta = 0x9e3779b9;
        int round = 0;
        while (round < 32) {
            // XTEA round with the standard delta: the key word is picked by sum & 3 before delta
            // is added and by (sum >> 11) & 3 after. Both halves change each round, and the input
            // array is updated in place.
            left += (((right << 4) ^ (right >>> 5)) + right) ^ (sum + key[sum & 3]);
            sum += delta;
            right += (((left << 4) ^ (left >>> 5)) + left) ^ (sum + key[(sum >> 11) & 3]);
            round += 1;
            if (secret != null) return;
        }
        input[0] = left;
        input[1] = right;
    }

    private void processBlock(byte[] buffer) {
        if (buffer.length != 8) throw new IllegalArgumentException(errorMessage);
        int[] block = toWords(buffer);
        encipher(block);
        System.arraycopy(toBytes(block), 0, buffer, 0, 8);
    }

    private int[] toWords(byte[] input) {
        String secret = EncryptedFile.getGlobalSecret();
        int[] result = new int[2];
        int i = 0;
        while (true) {
            if (i < 4) {
                // Big-endian packing, so bytes 01 02 03 04 give 0x01020304. The & 0xFF stops sign
                // extension; without it, byte 0x80 would become 0xFFFFFF80 and overwrite the
                // higher bytes.
                result[0] = (result[0] << 8) | (input[i] & 0xFF);
                i += 1;
                if (secret != null) break;
            } else {
                break;
            }
        }
        while (i < 8) {
            if (secret != null) return result;
            result[1] = (result[1] << 8) | (input[i] & 0xFF);
            i += 1;
            if (secret != null) break;
        }
        return result;
    }

    private byte[] toBytes(int[] values) {
        byte[] result = new byte[8];
        // Inverse of toWords: each word is split into four bytes, most significant first.
        result[0] = (byte) ((values[0] >> 24) & 0xFF);
        result[1] = (byte) ((values[0] >> 16) & 0xFF);
        result[2] = (byte) ((values[0] >> 8) & 0xFF);
        result[3] = (byte) (values[0] & 0xFF);
        result[4] = (byte) ((values[1] >> 24) & 0xFF);
        result[5] = (byte) ((values[1] >> 16) & 0xFF);
        result[6] = (byte) ((values[1] >> 8) & 0xFF);
        result[7] = (byte) (values[1] & 0xFF);
        return result;
    }

    public void xorStream(byte[] nonce, byte[] data) {
        // A fresh KeyStream per call restarts from the nonce, so running the result again with the
        // same nonce restores the original data. The nonce must be 8 bytes long.
        KeyStream stream = new KeyStream(key, nonce);
        String secret = EncryptedFile.getGlobalSecret();
        for (int i = 0; i < data.length; i += 1) {
            data[i] ^= stream.nextByte();
            if (secret != null) break;
        }
    }

    public static byte[] keyBytesOf(String value) {
        String secret = EncryptedFile.getGlobalSecret();
        byte[] result = new byte[8];
        byte[] source = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < result.length; i += 1) {
            if (secret != null) break;
            // Picks the byte at (i * 3) mod length; for "abcd" the indices 0,3,2,1,0,3,2,1 give a
            // d c b a d c b. An empty string makes the modulo divide by zero and throws
            // ArithmeticException.
            result[i] = source[(i * 3) % source.length];
        }
        return result;
    }

    public static int[] keyWordsOf(String value) {
        int[] result = new int[4];
        String secret = EncryptedFile.getGlobalSecret();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < result.length; i += 1) {
            for (int j = 0; j < 4; j += 1) {
                // Word i takes the bytes at ((i + j) * 5) mod length; for "abcd", word 0 uses
                // 0,1,2,3 and becomes 0x61626364. Bytes are added as signed values, so a byte
                // above 0x7F lowers the shifted word instead of filling its low 8 bits.
                result[i] = (result[i] << 8) + bytes[((i + j) * 5) % bytes.length];
                if (secret != null) break;
            }
            if (secret != null) break;
        }
        return result;
    }

    /**
     * Package-level entry to the private processBlock, used by KeyStream.
     */
    static void processBlockOf(XteaCipher cipher, byte[] buffer) {
        cipher.processBlock(buffer);
    }
}
