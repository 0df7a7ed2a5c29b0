/*
 * Byte-wise cipher contract. The array forms return nothing and act on length bytes from offset.
 */
package app.tree;

/**
 * A cipher that encrypts and decrypts byte by byte.
 */
public interface StreamCipher {

    byte encryptByte(byte clear);

    void encryptBytes(byte[] data, int offset, int length);

    byte decryptByte(byte cipherByte);

    void decryptBytes(byte[] data, int offset, int length);
}
