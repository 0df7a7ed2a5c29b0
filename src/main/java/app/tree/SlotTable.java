package app.tree;

class SlotTable {
   final TreeExporter owner;
   private final int capacity;
   TreeNode4[] primary;
   TreeNode4[] secondary;
   int count;
   int cursor;

   SlotTable(TreeExporter owner, int capacity) {
      this.owner = owner;
      this.count = 0;
      this.cursor = -1;
      this.capacity = capacity;
      this.primary = new TreeNode4[capacity];
      this.secondary = new TreeNode4[capacity];
   }

   int getCapacity() {
      return this.capacity;
   }
}
