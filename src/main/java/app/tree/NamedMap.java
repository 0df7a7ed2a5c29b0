/*
 * Holds one group and key pair plus a map of named string values, which getValues hands out
 * directly so callers such as put2 can write into it.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class NamedMap {
   private final String group;
   private final String key;
   private final Map<String, String> values;

   public NamedMap(String group, String key) {
      this.values = new HashMap<>();
      this.group = group;
      this.key = key;
   }

   /**
    * Needs both parts equal; a null argument simply fails the match.
    */
   boolean matches(String group, String key) {
      return this.group.equals(group) && this.key.equals(key);
   }

   public String getGroup() {
      return this.group;
   }

   public String getKey() {
      return this.key;
   }

   public String getValue(String name) {
      return this.values.get(name);
   }

   static Map getValues(NamedMap entry) {
      return entry.values;
   }
}
