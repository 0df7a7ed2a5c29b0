package app.tree;

import java.util.Collections;
import java.util.List;

/**
 * An entry of the candidate table: a node/account/item combination with its amounts, ratings
 * and scales per Column. Implementations answer what they hold; the rest is derived here.
 */
public interface Candidate {

    default TreeNode3 getNode() { return null; }
    default Placement getSlot() { return null; }
    default Account getAccount() { return null; }
    default void visit(Node2 visitor) { }
    default ItemName getItemName() { return null; }
    default NamedItem getKind() { return null; }
    default String getLabel() { NamedItem kind = getKind(); return kind == null ? "" : kind.getDisplayName(); }
    default Alias findHint(Column col) { return null; }
    default Scale getScale() { return getScale(Column.ALL); }
    default Scale getScale(Column col) { return null; }
    default Amount getRange() { return getRange(Column.ALL); }
    default Amount getRange(Column col) { return Amount.NONE; }
    default RatingLevel getLevels() { return null; }
    default Amount2 getRating(Column col) { return Amount2.NONE; }
    default Amount2 getRating() { return getRating(Column.ALL); }
    default Amount getTotal() { return getTotal(Column.ALL); }
    default Amount getTotal(Column col) { return getAmount(col); }
    default Cell getCell() { return Cell.EMPTY; }
    default CellValue getValue() { return CellValue.EMPTY; }
    default double getFraction(Column col) { return 0.0; }
    default int getCount() { return getItems().size(); }
    default Key getKey() { return null; }
    default void record(Object pg) { }
    default void flush() { }
    default List<Node2> getItems() { return Collections.emptyList(); }
    default void refresh() { flush(); }

    default Amount getAmount(Column col) { return Amount.NONE; }
    default Amount getAmount() { return getAmount(Column.ALL); }
    default Amount getAmountFor(Column col) { return getAmount(col); }
    default Amount2 getAmountFor2(Column col) { return getRating(col); }
    default Amount getTotalFor(Column col) { return getTotal(col); }
    default Amount amountFor(Column col) { return getAmount(col); }
    default Amount2 evaluate(Column col) { return getRating(col); }
    default Amount getDefaultAmount() { return getAmount(Column.ALL); }
    default Amount getDefaultRange() { return getRange(Column.ALL); }
    default Amount2 getDefaultRating() { return getRating(Column.ALL); }
    default Amount getRelative(Column col) { return getRange(col); }
    default Amount getMinValue(Column col) { return getRange(col); }
    default Amount getMaxValue(Column col) { return getTotal(col); }
    default Amount2 getWeight(Column col) { return getRating(col); }
    default Amount getWeight() { return getAmount(Column.ALL); }
    default Scale getTarget(Column col) { return getScale(col); }
    default Amount getShare(Column col) { return getRange(col); }
    default Amount getScore(Column col) { return getAmount(col); }
    default CellValue getValue(Column col) { return getValue(); }
    default Cell getCell(Column col) { return getCell(); }
    default CellValue getCellValue() { return getValue(); }
    default Amount2 getLevel(Column col) { return getRating(col); }
    default String getCount(Column col) { return String.valueOf(getCount()); }
    default String getDetailed(Column col) { Amount a = getAmount(col); return a == null ? "" : String.valueOf(a.getValue()); }
    default String getGroupValue(Column col) { Amount a = getTotal(col); return a == null ? "" : String.valueOf(a.getValue()); }
    default int getScaleIndex() { return 0; }

    default NamedItem getColumn() { return getKind(); }
    default NamedItem getItem() { return getKind(); }
    default NamedItem getItemType() { return getKind(); }
    default NamedItem getNamedItem() { return getKind(); }
    default NamedItem getQuery() { return getKind(); }
    default NamedItem getLabelItem() { return getKind(); }
    default NamedItem getTimeItem() { return getKind(); }
    default Account getBoard() { return null; }
    default ControlFlowGuard getOwner() { return null; }
    default TreeNode3 getParent() { return getNode(); }
    default TreeNode3 getParentDetail() { return getNode(); }
    default TreeNode3 getSettings() { return getNode(); }
    default Account getStore() { return getAccount(); }
    default Account getScope() { return getAccount(); }
    default TreeNode3 getSource() { return getNode(); }
    default TreeNode3 getTarget() { return getNode(); }
    default TreeNode3 getAudit() { return getNode(); }
    default Alias getDetail() { return null; }
    default Tag getSample() { return null; }
    default String getId() { Key key = getKey(); return key == null ? null : key.toString(); }
    default void setSlotIndex(SlotIndex index) { record(index); }
}
