/*
 * Holds two parallel AuditDetail arrays of a capacity fixed at construction, with a count that
 * starts at zero and a cursor that starts at -1.
 */
package app.tree;

class SlotTable {
   final TreeExporter owner;
   private final int capacity;
   AuditDetail[] primary;
   AuditDetail[] secondary;
   int count;
   int cursor;

   SlotTable(TreeExporter owner, int capacity) {
      this.owner = owner;
      this.count = 0;
      this.cursor = -1;
      this.capacity = capacity;
      this.primary = new AuditDetail[capacity];
      this.secondary = new AuditDetail[capacity];
   }

   int getCapacity() {
      return this.capacity;
   }
}
