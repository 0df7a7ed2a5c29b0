/*
 * Records which node levels have been marked under each integer key, and tells which key covers a
 * given level. mark sets the parent's level bit in that key's set and creates the set on first
 * use. findKeyFor returns a key whose set has the node's level, or 0 when no key has it.
 */
package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class BitIndex
{
   private Map<Integer, BitSet> bitsByKey = new HashMap<Integer, BitSet>();

   public int findKeyFor(Node2 node)
   {
      // HashMap iteration order is unspecified, so when several keys hold the same level, which of
      // them is returned is not fixed.
      for (Integer key : bitsByKey.keySet())
      {
         boolean any = bitsByKey.get(key).get(node.getLevel());
         if (any)
         {
            return key;
         }
      }
      return 0;
   }

   public void mark(Node2 parent, int nchildKeys)
   {
      BitSet child = bitsByKey.get(nchildKeys);
      if (child == null)
      {
         child = new BitSet();
         bitsByKey.put(nchildKeys, child);
      }
      child.set(parent.getLevel());
   }
}
