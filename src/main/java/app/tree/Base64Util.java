/*
 * Converts byte arrays to and from Base64 text with the JDK's basic encoder and decoder, which use
 * the standard alphabet with '=' padding and no line breaks. Loading the class also fills a
 * character table by XOR-unmasking an embedded string.
 */
package app.tree;

import java.util.Base64;

public class Base64Util {
   private static final char[] decodedChars;

    // Decodes the embedded character table.
    static {
        char[] chunk = "".toCharArray();
        int chunkIdx = 0;
        int xorVal = 121;
        boolean checkEnd = true;
        while(true) {
            if(checkEnd && chunk.length <= chunkIdx) {
                break;
            }
            int mask;
            switch(chunkIdx % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 69;
            }

            chunk[chunkIdx] = (char) (chunk[chunkIdx] ^ (xorVal ^ mask));
            ++chunkIdx;
            checkEnd = true;
        }

        String r1 = (new String(chunk)).intern();
        decodedChars = r1.toCharArray();
    }

   public static String encodeBase64(byte[] data) {
      // For example, bytes 1, 2, 3 encode to "AQID"; a null array throws NullPointerException.
      return Base64.getEncoder().encodeToString(data);
   }

   public static byte[] decodeBase64(String base64StringEncoded) {
      // Throws IllegalArgumentException when the text is not valid Base64, such as characters
      // outside the alphabet or bad padding.
      return Base64.getDecoder().decode(base64StringEncoded);
   }
}
