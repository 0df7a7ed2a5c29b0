/*
 * Mutable per-column record with a public target scale and package-visible amounts and weight.
 */
package app.tree;

public class Slot {
   public Scale target;
   
   Amount minValue;
   RatingLevel weight;
   Amount maxValue;
}
