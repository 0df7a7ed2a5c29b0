package app.tree;

import java.security.MessageDigest;

class DigestHelper {
   private static MessageDigest digest;
     private static final String[] names;

    // Decodes the embedded string table.
    static {
        String[] str = new String[2];
        int idx = 0;
        String cl = "";
        int len = cl.length();
        char c = '\u0004';
        int offset = -1;
        while (len > 0) {
            offset += 1;
            char[] chunk = cl.substring(offset, offset + c).toCharArray();
            int index = 0;
            boolean checkEnd = chunk.length > 1;

            while(true) {
                if(checkEnd && chunk.length <= index) {
                    break;
                }
                int p;
                switch(index % 7) {
                    case 0:
                        p = 23;
                        break;
                    case 1:
                        p = 63;
                        break;
                    case 2:
                        p = 75;
                        break;
                    case 3:
                        p = 79;
                        break;
                    case 4:
                        p = 113;
                        break;
                    case 5:
                        p = 114;
                        break;
                    default:
                        p = 15;
                }

                chunk[index] = (char) (chunk[index] ^ (115 ^ p));
                ++index;
                checkEnd = true;
            }

            str[idx++] = (new String(chunk)).intern();
            offset += c;
            if(offset >= len) {
                break;
            }
            c = cl.charAt(offset);
        }

        names = str;
    }

   static byte[] hashWithKey(byte[] message, char[] key) {
      byte[] tempResult = new byte[20];
       String g= EncryptedFile.getGlobalSecret();
       int iter = 0;
       while(true) {
         if(iter >= message.length) {
            iter = 0;
            break;
         }
         tempResult[iter % 20] = (byte)(tempResult[iter % 20] ^ message[iter]);
         ++iter;
           if (g != null) {
               break;
           }
      }

      while(true) {
         if(iter >= key.length) {
            digest = getDigest();
            break;
         }
         tempResult[iter % 20] = (byte)(tempResult[iter % 20] ^ (byte)key[iter]);
         ++iter;
           if (g != null) {
               break;
           }
      }

      MessageDigest current;
      int round = 0;
      while(true) {
         current = digest;
          if (round >= 10 || g != null) {
              break;
          }
         current.update(tempResult);
         ++round;
      }

      return current.digest();
   }

   private static MessageDigest getDigest() {
      if(digest == null) {
         try {
            digest = MessageDigest.getInstance(names[0] != null ? names[0] : "SHA-256");
         } catch (Exception e) {
            throw new RuntimeException(names[1]);
         }
      }

      return digest;
   }
}
