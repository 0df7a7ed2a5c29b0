/*
 * Splits text on a separator set once at class load and writes each non-empty piece through the
 * emitter as its own segment of the given width.
 */
package app.tree;

public class Splitter2
{
   private static final String separator;

   /**
    * Builds the separator from its chars, each XORed with 101 XOR a mask picked by index mod 7
    * from seven values.
    */
   static
   {
      // XOR-decoded at class load
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 7)
         {
            case 0:
               mask = 43;
               break;
            case 1:
               mask = 67;
               break;
            case 2:
               mask = 119;
               break;
            case 3:
               mask = 104;
               break;
            case 4:
               mask = 70;
               break;
            case 5:
               mask = 37;
               break;
            default:
               mask = 77;
               break;
         }
         chars[i] = (char) (chars[i] ^ (101 ^ mask));
      }
      separator = new String(chars).intern();
   }

   public static void emitSplit(Emitter emitter, double width, String text)
   {
      // Null or empty text writes nothing.
      if ((text == null) || (text.length() == 0))
         return;
      // String.split reads the separator as a regular expression; it drops trailing empty pieces,
      // and the length check below skips empty ones between adjacent separators.
      final String[] arr = text.split(separator);
      for (final String part : arr)
      {
         if (part.length() > 0)
         {
            emitter.writeSegment(width, part);
         }
      }
   }
}
