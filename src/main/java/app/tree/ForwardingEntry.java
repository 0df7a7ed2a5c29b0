/*
 * Wraps an ItemEntry as a Candidate whose node and Account are fixed at construction, while scale,
 * rate, amount, count, key and listener queries go straight to the delegate. The node comes back
 * from getModel and the Account from both getMarket and getCurveSet. Visiting, the surface and the
 * per-column detail are answered locally with nothing or null, so callers must handle null from
 * getSurface and getDetail.
 */
package app.tree;

import java.util.List;

/**
 * {@link Candidate} with its own node and {@link Account} that forwards the
 * remaining queries to an {@link ItemEntry}.
 */

public class ForwardingEntry implements Candidate {

  /**
   * No argument is checked for null; a null delegate fails only on the first forwarded call, while
   * a null header or position makes getOwner return null.
   */
  public ForwardingEntry(ItemEntry delegate, TreeNode3 header, Account position) {
    this.delegate = delegate;
    this.header = header;
    this.position = position;
  }

  @Override public TreeNode3 getModel() {
    return header;
  }

  @Override public ControlFlowGuard getMarket() {
    return position;
  }

  @Override public Account getCurveSet() {
    return position;
  }

  @Override public void rejectListener(Node2 visitor) {
    // does not visit.
  }

  @Override public EditModel getSurface() {
    //no name.
    return null;
  }

  @Override public NamedItem getKey() {
    return delegate.getKey();
  }

  @Override public Alias getDetail(Column col) {
    // no hint.
    return null;
  }

  @Override public Scale getDefaultScale() {
    return delegate.getDefaultScale();
  }

  @Override public Scale getScale(Column col) {
    return delegate.getScale(col);
  }

  @Override public Amount getBaseRate() {
    return delegate.getBaseRate();
  }

  @Override public Amount getRate(Column col) {
    return delegate.getRate(col);
  }

  @Override public Amount2 getBaseAmount() {
    return delegate.getBaseAmount();
  }

  @Override public Amount2 getAmount(Column col) {
    return delegate.getAmount(col);
  }

  @Override public Amount getShiftedBaseRate() {
    return delegate.getShiftedBaseRate();
  }

  @Override public Amount getShiftedRate(Column col) {
    return delegate.getShiftedRate(col);
  }

  @Override public Cell getPrincipal() {
    return delegate.getPrincipal();
  }

  @Override public CellValue getInterestType() {
    return delegate.getInterestType();
  }

  @Override public double getValue(Column col) {
    return delegate.getValue(col);
  }

  @Override public int getCount() {
    return delegate.getCount();
  }

  @Override public Key getOwner() {
    // A Key is built only when both node and Account are set, and a fresh one on each call, so
    // callers comparing keys should not rely on identity.
    if (header != null && position != null) return new Key (header,position);
    return null;
  }

  @Override public void setOverrides(Object pg) {
    delegate.setOverrides(pg);
  }

  @Override public void reset() {
    delegate.reset();
  }

  @Override public List<Node2> getListeners() {
    return delegate.getListeners();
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
