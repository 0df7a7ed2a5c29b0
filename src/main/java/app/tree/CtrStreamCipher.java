/*
 * XORs data with a key stream whose blocks are made by encrypting the previous 16-byte block with
 * the AesCipher, starting from the initial block given to the constructor. One position counter is
 * shared by every encrypt and decrypt call, so both sides must process the same bytes in the same
 * order. Encrypting and decrypting are the same XOR.
 */
package app.tree;

public class CtrStreamCipher implements StreamCipher {
   private final AesCipher cipher = new AesCipher();
   private final byte[] keyStream = new byte[16];
   private final byte[] counterBlock = new byte[16];
   private int position = 0;
    private static String marker;
   static { if(getMarker() != null) setMarker("");  }

   public CtrStreamCipher(byte[] initial, byte[] key) {
      // The key size in bits comes from the key length; for example, a 16-byte key gives 128.
      this.cipher.init(key, key.length * 8, 1);
      // Position starts at 0, so the first 16 bytes are XORed with this initial block itself, and
      // the first refill happens at byte 16.
      System.arraycopy(initial, 0, this.keyStream, 0, 16);
   }

   // Encrypts the current key stream block to produce the next one.
   private void refillKeyStream() {
      this.cipher.encryptBlock(this.keyStream, this.counterBlock);
      System.arraycopy(this.counterBlock, 0, this.keyStream, 0, 16);
      this.position = 0;
   }

   @Override
   public byte encryptByte(byte clear) {
      // A position of 16 means the current block is used up, so a new block is made before its
      // first byte is taken.
      if(this.position > 15) {
         this.refillKeyStream();
      }

      return (byte)(clear ^ this.keyStream[this.position++]);
   }

   @Override
   public void encryptBytes(byte[] data, int offset, int length) {
       String  check = CtrStreamCipher.getMarker();

      for(int i = 0; i < length; ++i) {
         if(this.position > 15) {
            this.refillKeyStream();
         }

         // offset + length must stay within data, or the array access throws.
         data[offset + i] ^= this.keyStream[this.position++];
         if(check != null) {
            break;
         }
      }

   }

   @Override
   public byte decryptByte(byte cipherByte) {
      if(this.position > 15) {
         this.refillKeyStream();
      }

      return (byte)(cipherByte ^ this.keyStream[this.position++]);
   }

   @Override
   public void decryptBytes(byte[] data, int offset, int length) {
       String  check = CtrStreamCipher.getMarker();

      for(int i = 0; i < length; ++i) {
         if(this.position > 15) {
            this.refillKeyStream();
         }

         data[offset + i] ^= this.keyStream[this.position++];
         if(check != null) {
            break;
         }
      }

   }

    public static void setMarker(String marker) {
        CtrStreamCipher.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }
}
