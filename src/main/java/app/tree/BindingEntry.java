package app.tree;

import java.util.Collections;
import java.util.List;

/**
 * The value of an item binding for one column: the binding's kind and item with the level
 * that the item's definition gives that column.
 */
public class BindingEntry implements Candidate {
    private final ItemBinding binding;
    private final NamedItem column;
    private final int level;

    public BindingEntry(ItemBinding binding, NamedItem column, int level) {
        this.binding = binding;
        this.column = column;
        this.level = level;
    }

    public ItemBinding getBinding() { return binding; }
    public int getLevel() { return level; }

    public ItemName getItemName() { return binding.getItem(); }

    @Override
    public TreeNode3 getModel() { return binding.getKind(); }
    @Override
    public NamedItem getKey() { return column; }
    @Override
    public Account getCurveSet() { return binding.getItem().getAccount(); }
    @Override
    public ControlFlowGuard getMarket() { return binding.getItem(); }
    @Override
    public Cell getPrincipal() { return Cell.of(level); }
    @Override
    public CellValue getInterestType() { return CellValue.of(level); }
    @Override
    public double getValue(Column column) { return level; }
    @Override
    public int getCount() { return 1; }
    @Override
    public Scale getScale(Column column) { return null; }
    @Override
    public Amount getRate(Column column) { return Amount.NONE; }
    @Override
    public Amount getShiftedRate(Column column) { return Amount.NONE; }
    @Override
    public Amount2 getAmount(Column column) { return Amount2.NONE; }
    @Override
    public EditModel getSurface() { return null; }
    @Override
    public Alias getDetail(Column column) { return null; }
    @Override
    public Scale getDefaultScale() { return null; }
    @Override
    public Amount getBaseRate() { return Amount.NONE; }
    @Override
    public Amount2 getBaseAmount() { return Amount2.NONE; }
    @Override
    public Amount getShiftedBaseRate() { return Amount.NONE; }
    @Override
    public Key getOwner() { return null; }
    @Override
    public void setOverrides(Object overrides) { }
    @Override
    public void reset() { }
    @Override
    public void rejectListener(Node2 listener) { }
    @Override
    public List<Node2> getListeners() { return Collections.emptyList(); }

    @Override
    public String toString() {
        return binding + " " + column + " " + level;
    }
}
