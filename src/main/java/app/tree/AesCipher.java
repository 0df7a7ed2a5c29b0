/*
 * Wraps a javax.crypto Cipher in ECB mode without padding. init must run before encryptBlock,
 * which otherwise has no cipher to call. Each call handles exactly one 16 byte block, from offset
 * 0 of in to offset 0 of out.
 */
package app.tree;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block cipher (through the platform's provider), one 16 byte block at a time.
 */
public class AesCipher {

    private Cipher cipher;

    /**
     * @param key the key bytes
     * @param bits the key length in bits (128, 192 or 256)
     * @param mode 1 to encrypt, 2 to decrypt
     */
    public void init(byte[] key, int bits, int mode) {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // Only the first bits/8 key bytes are used, for example 16 for 128 bits, and any mode
            // other than 2 encrypts.
            cipher.init(mode == 2 ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key, 0, bits / 8, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void encryptBlock(byte[] in, byte[] out) {
        try {
            cipher.doFinal(in, 0, 16, out, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
