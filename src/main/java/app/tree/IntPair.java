/*
 * Mutable holder of two package-visible int fields, both starting at zero.
 */
package app.tree;

class IntPair {
   int first;
   int second;

   private IntPair() {
   }

   IntPair(Object tag) {
      this();
   }
}
