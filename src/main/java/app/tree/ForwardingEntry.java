package app.tree;

import java.util.List;

/**
 * {@link Candidate} with its own node and {@link Account} that forwards the
 * remaining queries to an {@link ItemEntry}.
 */

public class ForwardingEntry implements Candidate {

  @Override public TreeNode3 getNode() {
    return header;
  }

  @Override public Placement getSlot() {
    return position;
  }

  @Override public Account getAccount() {
    return position;
  }

  @Override public void visit(Node2 visitor) {
    // does not visit.
  }

  @Override public ItemName getItemName() {
    //no name.
    return null;
  }

  @Override public NamedItem getKind() {
    return delegate.getKind();
  }

  @Override public Alias findHint(Column col) {
    // no hint.
    return null;
  }

  @Override public Scale getScale() {
    return delegate.getScale();
  }

  @Override public Scale getScale(Column col) {
    return delegate.getScale(col);
  }

  @Override public Amount getRange() {
    return delegate.getRange();
  }

  @Override public Amount getRange(Column col) {
    return delegate.getRange(col);
  }

  @Override public RatingLevel getLevels() {
    return delegate.getLevels();
  }

  @Override public Amount2 getRating(Column col) {
    return delegate.getRating(col);
  }

  @Override public Amount getTotal() {
    return delegate.getTotal();
  }

  @Override public Amount getTotal(Column col) {
    return delegate.getTotal(col);
  }

  @Override public Cell getCell() {
    return delegate.getCell();
  }

  @Override public CellValue getValue() {
    return delegate.getValue();
  }

  @Override public double getFraction(Column col) {
    return delegate.getFraction(col);
  }

  @Override public int getCount() {
    return delegate.getCount();
  }

  @Override public Key getKey() {
    if (header != null && position != null) return new Key (header,position);
    return null;
  }

  @Override public void record(Object pg) {
    delegate.record(pg);
  }

  @Override public void flush() {
    delegate.flush();
  }

  @Override public List<Node2> getItems() {
    return delegate.getItems();
  }

  /**
   * Delegate to which the remaining queries are forwarded.
   */
  private ItemEntry delegate;
  /** Node reported by {@link #getNode()}. */
  private TreeNode3 header;
  /** {@link Account} reported by {@link #getAccount()} and {@link #getSlot()}. */
  private Account position;

}
