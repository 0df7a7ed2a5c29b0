package app.tree;

import java.util.BitSet;

/**
 * Tracks explicitly selected items by index and caches derived per-item
 * states, recomputed lazily after invalidation:
 * <ul>
 *   <li>{@link #isSelected} for explicitly selected items.</li>
 *   <li>{@link #isPartiallySelected} for items with a selected or partially selected child.</li>
 *   <li>{@link #isFullySelected} for items whose every child is selected or fully selected.</li>
 *   <li>{@link #isInherited} for items that are selected themselves or have a selected ancestor.</li>
 * </ul>
 */
public class SelectionState {

  private final BitSet selected = new BitSet();
  private final BitSet computed = new BitSet();
  private final BitSet partial = new BitSet();
  private final BitSet allChildrenSelected = new BitSet();
  private final BitSet inherited = new BitSet();

  /** Whether no item is explicitly selected. */
  public boolean isNothingSelected() {
    return selected.isEmpty();
  }

  /** Clear every selection and the computed cache. */
  public void clearAll() {
    selected.clear();
    computed.clear();
  }

  /** Select {@code item} and invalidate the cached states of its subtree and ancestors. */
  public void select(Item item) {
    if (item == null) return;
    if (selected.get(item.getIndex())) return;
    selected.flip(item.getIndex());
    invalidate(item);
  }

  /** Deselect {@code item} and invalidate the cached states of its subtree and ancestors. */
  public void deselect(Item item) {
    if (item == null) return;
    if (!selected.get(item.getIndex())) return;
    selected.flip(item.getIndex());
    invalidate(item);
  }

  /** Toggle selection on {@code item} and invalidate the cached states of its subtree and ancestors. */
  public void toggle(Item item) {
    selected.flip(item.getIndex());
    invalidate(item);
  }

  public boolean isSelected(Item item) {
    return selected.get(item.getIndex());
  }

  public boolean isPartiallySelected(Item item) {
    if (!computed.get(item.getIndex())) recompute(item);
    return partial.get(item.getIndex());
  }

  public boolean isFullySelected(Item item) {
    if (!computed.get(item.getIndex())) recompute(item);
    return allChildrenSelected.get(item.getIndex());
  }

  public boolean isInherited(Item item) {
    if (!computed.get(item.getIndex())) recompute(item);
    return inherited.get(item.getIndex());
  }

  private void recompute(Item item) {
    inherited.clear(item.getIndex());

    partial.clear(item.getIndex());
    allChildrenSelected.clear(item.getIndex());

    for (Item walk = item; walk != null; walk = walk.getParentNode()) {
      if (selected.get(walk.getIndex())) {
        inherited.set(item.getIndex());
        break;
      }
    }

    if (item.isExpandable()) {
      boolean allFull = true;
      boolean anyPartial = false;

      for (Item sub : item.getChildren()) {
        allFull &= isSelected(sub) || isFullySelected(sub);
        anyPartial |= isSelected(sub) || isPartiallySelected(sub);
      }

      allChildrenSelected.set(item.getIndex(), allFull);
      partial.set(item.getIndex(), anyPartial);
    }

    computed.set(item.getIndex());
  }

  private void invalidate(Item t) {
    invalidateSubtree(t);

    for (Item walk = t; walk != null; walk = walk.getParentNode()) {
      computed.clear(walk.getIndex());
    }
  }

  private void invalidateSubtree(Item t) {
    computed.clear(t.getIndex());

    for (Item sub : t.getChildren()) {
      invalidateSubtree(sub);
    }
  }
}
