/*
 * Adapts a Key and one NamedItem to the Position2 interface, reading most values from the key. An
 * optional SlotIndex set through setOverrides supplies per-column scale, rates and weight. Where a
 * column has no slot, the base values are derived from the key's extra value and size. Listener
 * handling is a no-op: there are never listeners, and reset does nothing.
 */
package app.tree;

import java.util.Collections;
import java.util.List;

/**
 * The position of a ledger key for one item: its values are the key's own, the same in every
 * column unless overridden per column.
 */
class TradePosition extends Position2 {
  private final Key principal;
  private final NamedItem key;
  private SlotIndex overrides;

  TradePosition(Key principal, NamedItem key) {
    this.principal = principal;
    this.key = key;
  }

  /**
   * Null both when no overrides were set and when the index has no slot for the column, so every
   * per-column getter falls back to the base value in either case.
   */
  private Slot slot(Column column) {
    return this.overrides == null ? null : this.overrides.slotFor(column);
  }

  @Override
  public Cell getPrincipal() {
    return this.principal.getBaseValue(this.key);
  }

  @Override
  public CellValue getInterestType() {
    return this.principal.getValue(this.key);
  }

  @Override
  public double getValue(Column column) {
    return 1.0;
  }

  @Override
  public int getCount() {
    return 1;
  }

  @Override
  public Scale getScale(Column column) {
    // The per-column getters all follow one rule: a column's slot wins as a whole, so a slot with
    // a null field yields null rather than the base value.
    return slot(column) != null ? slot(column).target : this.principal.getSize();
  }

  @Override
  public Amount getRate(Column column) {
    return slot(column) != null ? slot(column).minValue : getBaseRate();
  }

  @Override
  public Amount getShiftedRate(Column column) {
    return slot(column) != null ? slot(column).maxValue : getShiftedBaseRate();
  }

  @Override
  public RatingLevel getAmount(Column column) {
    return slot(column) != null ? slot(column).weight : getBaseAmount();
  }

  @Override
  public TreeNode3 getModel() {
    return this.principal.getSheet();
  }

  @Override
  public ControlFlowGuard getMarket() {
    return null;
  }

  @Override
  public Account getCurveSet() {
    return this.principal.getAddress();
  }

  @Override
  public EditModel getSurface() {
    return null;
  }

  @Override
  public NamedItem getKey() {
    return this.key;
  }

  @Override
  public Alias getDetail(Column column) {
    return this.principal.getEffectiveStyle();
  }

  @Override
  public Scale getDefaultScale() {
    // Goes through getScale, so a slot for Column.DEFAULT overrides the key's size here too.
    return getScale(Column.DEFAULT);
  }

  @Override
  public Amount getBaseRate() {
    Amount rate = this.principal.getExtraValue(this.key);
    // A missing extra value becomes Amount.EMPTY, which lets getBaseAmount and getShiftedBaseRate
    // call getValue without a null check.
    return rate == null ? Amount.EMPTY : rate;
  }

  @Override
  public RatingLevel getBaseAmount() {
    return RatingLevel.fromScore(getBaseRate().getValue(), this.principal.getSize());
  }

  @Override
  public Amount getShiftedBaseRate() {
    // The shifted rate is the base rate scaled by the key's size: a rate of 0.5 with a size of 4
    // gives 2.0.
    return Amount.of(null, getBaseRate().getValue() * this.principal.getSize().getValue());
  }

  @Override
  public Key getOwner() {
    return this.principal;
  }

  @Override
  public void setOverrides(Object overrides) {
    // Passing null clears the overrides; any object that is not a SlotIndex throws
    // ClassCastException here.
    this.overrides = (SlotIndex) overrides;
  }

  @Override
  public void reset() {
  }

  @Override
  public void rejectListener(Node2 listener) {
  }

  @Override
  public List<Node2> getListeners() {
    return Collections.emptyList();
  }

  @Override
  public String toString() {
    // With a null key the text ends in a bare slash.
    return this.principal + "/" + (this.key == null ? "" : this.key.getDisplayName());
  }
}
