/*
 * Pairs a numeric weight with a set of nodes in a mutable holder.
 */
package app.tree;

import java.util.Set;

class WeightedItems {
  double weight;
  Set<Node3> items;

  WeightedItems(double weight, Set<Node3> items) {
    this.weight = weight;
    this.items = items;
  }
}
