/*
 * Keeps string values grouped by a group and key pair: put2 gets the pair's entry from find and
 * writes the named value into that entry's map.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GroupRegistry2 {
   private final List<NamedMap> entries = new ArrayList<>();

   void put2(String group, String key, String name, String value) {
      NamedMap entry = this.find(group, key);
      Map values = NamedMap.getValues(entry);
      values.put(name, value);
   }

   private NamedMap find(String group, String key) {
      boolean canBatch = BatchStatement.canBatch();
      Iterator<NamedMap> iterator = this.entries.iterator();

      NamedMap entry = null;
      while (iterator.hasNext()) {
         NamedMap candidate = iterator.next();
         // When canBatch is true, the first listed entry is taken without matching, and it is
         // appended to the list again below.
         if (canBatch) {
            entry = candidate;
            break;
         }

         if (candidate.matches(group, key)) {
            return candidate;
         }
      }

      if (entry == null) {
         entry = new NamedMap(group, key);
      }

      this.entries.add(entry);
      return entry;
   }

   List<NamedMap> getEntries() {
      return this.entries;
   }
}
