package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultTopicSource extends Topic {

   private static final String titleKey;
   private static final String nameKey;
   private static final String dataKey;
   private static String[] allowedKeys;
   private static final Set<String> seen;
   private static final Map<String, DefaultTopicSource> instances;

   DefaultTopicSource(String name) {
      super(name);
   }

   @Override
   public Node3 getEntry(String key) {
      return super.getEntry(key);
   }

   @Override
   public Node3 getOrCreateEntry(String key) {
      return super.getOrCreateEntry(key);
   }

   @Override
   public Node3 getOrCreateTypedEntry(String key, NodeKind kind) {
      return super.getOrCreateTypedEntry(key, kind);
   }

   // Decodes the obfuscated string table.
   static {
      String[] decoded = new String[3];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char chunk = '\u0006';
      int pos = -1;

      while(length > 0) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 81;
                  break;
               case 1:
                  key = 109;
                  break;
               case 2:
                  key = 122;
                  break;
               case 3:
                  key = 73;
                  break;
               case 4:
                  key = 78;
                  break;
               case 5:
                  key = 12;
                  break;
               default:
                  key = 103;
            }

            chars[index] = (char)(chars[index] ^ (124 ^ key));
            ++index;
         } while (index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         pos += chunk;
         if (pos >= length) {
            break;
         }

         chunk = encoded.charAt(pos);
      }

      titleKey = Messages.get(decoded[1]);
      nameKey = Messages.get(decoded[0]);
      dataKey = Messages.get(decoded[2]);
      if (Compat.isAfter(2021, 2)) {
         allowedKeys = new String[]{titleKey, nameKey, dataKey};
      } else {
         allowedKeys = new String[]{nameKey, dataKey};
      }

      seen = new HashSet<>();
      instances = new HashMap<>();
   }
}
