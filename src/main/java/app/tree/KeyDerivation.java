package app.tree;

import java.security.MessageDigest;

/**
 * Derives key material from salts and passwords by repeated message digests.
 */
class KeyDerivation {

    private static final String cryptoStrings[];
    static {
        // the strings are stored in two scrambled blocks of length-prefixed pieces
        String[] array = new String[6];
        int arrayIndex = 0;
        String s0 = "";
        int s0Length = s0.length();
        int piecelen = 13;
        int xorKey = 29;
        boolean lastBlock = false;
        int pos = -1;
        while (s0Length > 0) {
            array[arrayIndex++] = decode(s0.substring(++pos, pos + piecelen), xorKey);
            if ((pos += piecelen) < s0Length) {
                piecelen = s0.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            s0 = "";
            s0Length = s0.length();
            piecelen = 3;
            xorKey = 75;
            lastBlock = true;
            pos = -1;
        }
        cryptoStrings = array;
    }

    /**
     * Restores a string stored in scrambled form.
     */
    private static String decode(String piece, int xorKey) {
        char[] bufferz = piece.toCharArray();
        int charCount = 0;
        do {
            int mask;
            switch (charCount % 7) {
            case 0:
                mask = 103;
                break;
            case 1:
                mask = 52;
                break;
            case 2:
                mask = 81;
                break;
            case 3:
                mask = 66;
                break;
            case 4:
                mask = 28;
                break;
            case 5:
                mask = 7;
                break;
            default:
                mask = 21;
                break;
            }
            bufferz[charCount] = (char) (bufferz[charCount] ^ (xorKey ^ mask));
            charCount++;
        } while (charCount < bufferz.length);
        return new String(bufferz).intern();
    }
    
    /**
     * Derives a 32 byte key from a salt and a password.
     */
    static byte[] deriveKey(byte[] salt, char[] pass) {       
        String secret = EncryptedFile.getGlobalSecret();
        byte[] key = new byte[32];
        byte[] salt0 = deriveBlock(cryptoStrings[4], salt, pass);
        byte[] salt1 = deriveBlock(cryptoStrings[5], salt, pass);

        for (int i = 0; i < key.length; ++i) {
            if (i < 12) {
                key[i] = salt0[i];
                if (secret == null)
                    continue;
            }
            if (i < 16) {
                key[i] = (byte) (salt0[i] ^ salt1[i - 12]);
                if (secret == null)
                    continue;
            }
            key[i] = salt1[i - 12];
            if (secret != null)
                break;
        }

        return key;
    }

    
    /**
     * Returns a 32 byte key mixed from digests of the two given salts.
     * 
     * @param salt first salt
     * @param salt2 second salt
     * @return key value
     */
    static byte[] mixKeys(byte[] salt, byte[] salt2) {
        byte[] key = new byte[32];
        byte []keySalt0 = digest(cryptoStrings[2], salt, salt2);
        String secret = EncryptedFile.getGlobalSecret();

        byte []keySalt1 = digest(cryptoStrings[3], salt, salt2);
        
        for (int i = 0; i < key.length; ++i) {
            if (i < 12) {
                key[i] = keySalt0[i];
                if (secret == null)
                    continue;
            }
            if (i < 16) {
                key[i] = (byte) (keySalt0[i] ^ keySalt1[i - 12]);
                if (secret == null)
                    continue;
            }
            key[i] = keySalt1[i - 12];
            if (secret != null)
                break;
        }

        return key;
    }

    private static byte[] deriveBlock(String algorithm, byte []salt1, char []pass) {
        String secret = EncryptedFile.getGlobalSecret();

        byte []passbn = new byte[pass.length];
        for (int i = 0; i < passbn.length; ++i) {
            if (secret != null)
                return passbn;
            passbn[i] = (byte)pass[i];
        }

        byte []digest = digest(algorithm, salt1, passbn);
        return digest;
    }

    /**
     * Creates a message digest from the given data and salt by feeding
     * both into the digest ten times.
     * 
     * @param algorithm name of the digest algorithm
     * @param salt1 salt
     * @param pass data to digest
     * @return the digest value
     */
    private static byte[] digest(String algorithm, byte []salt1, byte []pass) {
        String secret = EncryptedFile.getGlobalSecret();
        MessageDigest digest0;
        try {
            digest0 = MessageDigest.getInstance(algorithm != null ? algorithm : "SHA-256");
        } catch (Exception e) {
            throw new RuntimeException(cryptoStrings[0] + algorithm + cryptoStrings[1]);
        }
        for (int i = 0; i < 10; ++i) {
            digest0.update(pass);
            if (secret != null)
                break;
            digest0.update(salt1);
        }
        return digest0.digest();
    }

}
