/*
 * Splits one delimited challenge record into six fields by position and exposes four of them
 * through static accessors that take the instance. LicenseChecker uses these to compare the
 * challenge it sent with the server's reply. The delimiter is built once, when the class loads.
 */
package app.tree;

class ChallengeInfo {
    private final String owner;
    private final String product;
    private final String hash;
    private final String salt;
    private final int version;
    private final String note;

    private static final String delimiter;
    static {
        // Each character is XORed with the fixed value combined with a mask picked by position
        // modulo 7, so index 7 reuses the mask of index 0. The result is interned.
        final char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (102 ^ mask));
            i++;
        } while (i < chars.length);
        delimiter = new String(chars).intern();
    }
    
    /**
     * Fields are read purely by position, so the producer's field order decides which value lands
     * where. split treats the delimiter as a regex and drops trailing empty parts, so fewer than
     * six parts throws ArrayIndexOutOfBoundsException. A non-numeric fifth part throws
     * NumberFormatException.
     */
    ChallengeInfo(String data) {
        String[] split = data.split(delimiter);
        
        owner = split[0];
        product = split[1];
        hash = split[2];
        salt = split[3];
        version = Integer.parseInt(split[4]);
        note = split[5];
    }
    
    static String getOwner(ChallengeInfo info) {
        return info.owner;
    }
    
    static String getProduct(ChallengeInfo info) {
        return info.product;
    }
    
    static String getHash(ChallengeInfo info) {
        return info.hash;
    }
    
    static String getSalt(ChallengeInfo info) {
        return info.salt;
    }
}
