/*
 * Defines what a candidate must answer: an implementer has to supply only the model, the curve-set
 * account and the key, and may override the other primary members, whose defaults are empty cells,
 * zero, null or NONE amounts. Every remaining method is a fixed alias that forwards to one primary
 * member. Overriding a primary therefore changes all of its aliases, while overriding an alias
 * changes only that one name. The listener members default to an empty list, with reset and
 * rejectListener doing nothing.
 */
package app.tree;

import java.util.Collections;
import java.util.List;

/**
 * An entry of the candidate table: a node/account/item combination with its cells, amounts, levels
 * and scales per Column. Implementations answer the abstract members and what they hold (the rest is
 * empty); the other names the callers use stand for one of them.
 */
public interface Candidate {

    /**
     * The defaults return the shared EMPTY constants, not a new cell for each candidate.
     */
    default Cell getPrincipal() { return Cell.EMPTY; }

    default CellValue getInterestType() { return CellValue.EMPTY; }

    default double getValue(Column column) { return 0.0; }

    /**
     * Zero by default; BindingEntry overrides it to return 1.
     */
    default int getCount() { return 0; }

    default Scale getScale(Column column) { return null; }

    default Amount getRate(Column column) { return Amount.NONE; }

    default Amount getShiftedRate(Column column) { return Amount.NONE; }

    default Amount2 getAmount(Column column) { return Amount2.NONE; }

    TreeNode3 getModel();

    default ControlFlowGuard getMarket() { return null; }

    Account getCurveSet();

    default EditModel getSurface() { return null; }

    NamedItem getKey();

    default Alias getDetail(Column column) { return null; }

    default Scale getDefaultScale() { return null; }

    default Amount getBaseRate() { return Amount.NONE; }

    default Amount2 getBaseAmount() { return Amount2.NONE; }

    default Amount getShiftedBaseRate() { return Amount.NONE; }

    default Key getOwner() { return null; }

    default void setOverrides(Object overrides) { }

    default void reset() { }

    default void rejectListener(Node2 listener) { }

    /**
     * Empty by default, and getItems returns this same list, so such a candidate never counts
     * toward an item in BindingRegistry.
     */
    default List<Node2> getListeners() { return Collections.emptyList(); }

    default TreeNode3 getNode() { return getModel(); }
    default Account getAccount() { return getCurveSet(); }
    default Account getBoard() { return getCurveSet(); }
    default NamedItem getKind() { return getKey(); }
    default NamedItem getColumn() { return getKey(); }
    default NamedItem getItem() { return getKey(); }
    default Cell getCell() { return getPrincipal(); }
    /**
     * The column is ignored, so every column gets the same principal cell.
     */
    default Cell getCell(Column column) { return getPrincipal(); }
    default Amount getAmount() { return getBaseRate(); }
    /**
     * The column-less form reads the detail stored under Column.ALL.
     */
    default Alias getDetail() { return getDetail(Column.ALL); }
    /**
     * Gives the count as text whatever the column; for example, a count of 1 gives "1".
     */
    default String getCount(Column column) { return String.valueOf(getCount()); }
    default Scale getScale() { return getDefaultScale(); }
    default Amount getRange(Column column) { return getRate(column); }
    default Amount2 getRating(Column column) { return getAmount(column); }
    default Amount2 getRating() { return getBaseAmount(); }
    default Amount getDefaultAmount() { return getBaseRate(); }
    default Amount getAmountFor(Column column) { return getRate(column); }
    /**
     * Delegates to reset; CandidateList.prepare calls refresh on every candidate it holds.
     */
    default void refresh() { reset(); }
    default List<Node2> getItems() { return getListeners(); }
    default Amount amountFor(Column column) { return getRate(column); }
    default Amount2 evaluate(Column column) { return getAmount(column); }
    default Amount2 getAmountFor2(Column column) { return getAmount(column); }
    default TreeNode3 getAudit() { return getModel(); }
    default TreeNode3 getTarget() { return getModel(); }
    default TreeNode3 getSource() { return getModel(); }
    default TreeNode3 getParent() { return getModel(); }
    default TreeNode3 getParentDetail() { return getModel(); }
    default TreeNode3 getSettings() { return getModel(); }
    default CellValue getCellValue() { return getInterestType(); }
    default Amount getDefaultRange() { return getShiftedBaseRate(); }
    default Amount2 getDefaultRating() { return getBaseAmount(); }
    default ControlFlowGuard getInfo() { return getMarket(); }
    default NamedItem getItemType() { return getKey(); }
    default NamedItem getLabelItem() { return getKey(); }
    default NamedItem getNamedItem() { return getKey(); }
    default NamedItem getTimeItem() { return getKey(); }
    default NamedItem getQuery() { return getKey(); }
    /**
     * A null key gives an empty label rather than null.
     */
    default String getLabel() { NamedItem key = getKey(); return key == null ? "" : key.getDisplayName(); }
    /**
     * Unlike getLabel, a missing owner gives null here.
     */
    default String getId() { Key owner = getOwner(); return owner == null ? null : owner.toString(); }
    default Amount2 getLevel(Column column) { return getAmount(column); }
    default Amount2 getWeight(Column column) { return getAmount(column); }
    default Amount getMinValue(Column column) { return getRate(column); }
    /**
     * The minimum reads the plain rate and the maximum reads the shifted rate for the column.
     */
    default Amount getMaxValue(Column column) { return getShiftedRate(column); }
    default Amount getRelative(Column column) { return getRate(column); }
    default Amount getShare(Column column) { return getRate(column); }
    default Amount getScore(Column column) { return getRate(column); }
    default Amount getTotal(Column column) { return getShiftedRate(column); }
    default Amount getTotalFor(Column column) { return getShiftedRate(column); }
    default Amount getWeight() { return getBaseRate(); }
    default Scale getTarget(Column column) { return getScale(column); }
    default Account getStore() { return getCurveSet(); }
    default Account getScope() { return getCurveSet(); }
    /**
     * The slot index is passed on unchanged as the overrides object.
     */
    default void setSlotIndex(SlotIndex index) { setOverrides(index); }
    /**
     * The rate defaults to Amount.NONE, so the empty string appears only when an override returns
     * null; otherwise the result is the rate's value as text.
     */
    default String getDetailed(Column column) { Amount a = getRate(column); return a == null ? "" : String.valueOf(a.getValue()); }
    default String getGroupValue(Column column) { Amount a = getShiftedRate(column); return a == null ? "" : String.valueOf(a.getValue()); }
}
