/*
 * Splits a server reply record into six positional fields and exposes all of them through static
 * accessors taking the instance. LicenseChecker compares four of them with its own challenge. It
 * trusts the validity flag only when the message matches a recomputed digest.
 */
package app.tree;

class ResponseInfo {
    private final String owner;
    private final String product;
    private final String hash;
    private final String salt;
    private final boolean valid;
    private final String message;
    
    private static final String delimiter;
    static {
        // Uses the same position-modulo-7 mask cycle as ChallengeInfo, but with its own masks and
        // fixed value.
        final char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (105 ^ mask));
            i++;
        } while (i < chars.length);
        delimiter = new String(chars).intern();
    }
    
    ResponseInfo(String data) {
        // split treats the delimiter as a regex and drops trailing empty parts, so a reply with
        // fewer than six non-trailing parts throws ArrayIndexOutOfBoundsException.
        String[] split = data.split(delimiter);
        
        owner = split[0];
        product = split[1];
        hash = split[2];
        salt = split[3];
        // parseBoolean never throws: only "true" in any letter case gives true, and any other text
        // gives false.
        valid = Boolean.parseBoolean(split[4]);
        message = split[5];
    }
    
    static String getOwner(ResponseInfo info) {
        return info.owner;
    }
    
    static String getProduct(ResponseInfo info) {
        return info.product;
    }
    
    static String getHash(ResponseInfo info) {
        return info.hash;
    }
    
    static String getSalt(ResponseInfo info) {
        return info.salt;
    }
    
    static boolean isValid(ResponseInfo info) {
        return info.valid;
    }
    
    static String getMessage(ResponseInfo info) {
        return info.message;
    }
}
