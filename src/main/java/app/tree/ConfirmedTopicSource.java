package app.tree;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class ConfirmedTopicSource extends Topic {

   private static Map<Session, List<String>> ignoredByKey;
   private Map<String, Node3> topics = new HashMap<>();
   private static final String[] strings2;

   public static Topic showConfirm(Session session, String name) {
      int[] slots = Node3.getSlots();
      List<String> ignored = ignoredByKey.get(session);
      if (ignored != null && ignored.contains(name)) {
         return null;
      } else {
         Window window = WindowFinder.findWindow(session);
         String language = Translations.getLanguage();
         boolean languageMatches = language.equalsIgnoreCase(strings2[3]);
         String titleKey = strings2[2];
         String title = Messages.get(titleKey) + strings2[1] + name;
         String message = (languageMatches ? "" : "") + Messages.get(strings2[0]) + "";
         boolean ok;
         if (AppEdition.isFlagged()) {
            ok = true;
            if (slots != null) {
               ok = JOptionPane.showConfirmDialog(window, message, title, 0, 3, AppEdition.getIcon()) == 0;
            }
         } else {
            ok = JOptionPane.showConfirmDialog(window, message, title, 0, 3, AppEdition.getIcon()) == 0;
         }

         if (!ok) {
            if (ignored == null) {
               ignored = new ArrayList<>();
               ignoredByKey.put(session, ignored);
            }

            ignored.add(name);
            return null;
         } else {
            ConfirmedTopicSource topic = new ConfirmedTopicSource(session, name);
            session.registerEntry(topic);
            return topic;
         }
      }
   }

   private ConfirmedTopicSource(Session session, String name) {
      super(session, name);
   }

   @Override
   public void putEntry(String key, Node3 value) {
      if (key != null) {
         this.topics.put(key, value);
      }
   }

   @Override
   protected void removeEntry(String key) {
      if (key != null) {
         this.topics.remove(key);
      }
   }

   @Override
   public Node3 getOrCreateEntry(String key) {
      if (key == null) {
         return null;
      } else {
         Node3 entry = (Node3)this.topics.get(key);
         if (entry != null) {
            return entry;
         } else {
            entry = new MapNode(this, key, NodeKind.Control);
            this.topics.put(key, entry);
            return entry;
         }
      }
   }

   @Override
   public Node3 getEntry(String key) {
      return key == null ? null : (Node3)this.topics.get(key);
   }

   // Decodes the obfuscated string table, which is stored in two parts.
   static {
      String[] decoded = new String[4];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char chunk = '\u0006';
      int pos = -1;
      int mask = 63;
      boolean secondPart = false;

      while (length > 0) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 60;
                  break;
               case 1:
                  key = 118;
                  break;
               case 2:
                  key = 74;
                  break;
               case 3:
                  key = 125;
                  break;
               case 4:
                  key = 54;
                  break;
               case 5:
                  key = 83;
                  break;
               default:
                  key = 79;
            }

            chars[index] = (char)(chars[index] ^ (mask ^ key));
            ++index;
         } while (index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         pos += chunk;
         if (pos < length) {
            chunk = encoded.charAt(pos);
            continue;
         }

         if (secondPart) {
            break;
         }

         secondPart = true;
         encoded = "";
         length = encoded.length();
         chunk = '\u0007';
         pos = -1;
         mask = 21;
      }

      strings2 = decoded;
      ignoredByKey = new HashMap<>();
   }
}
