/*
 * Looks up the Slot for a column, treating a null column as Column.ROOT; an unknown column yields
 * null.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class SlotIndex {
   
   private Map<Column, Slot> slots = new HashMap<Column, Slot>();

   public Slot slotFor(Column col) {
      if(col==null) {
         col = Column.ROOT;
      }
      return (Slot) slots.get(col);
   }
}
