/*
 * Adapts one item binding and one column to the Candidate interface, so a binding can be iterated
 * and counted like any other candidate. Every level-style accessor reports the same stored level,
 * and the account and market both come from the binding's item.
 */
package app.tree;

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
    /**
     * The column argument is ignored, so the level is the value for every column; for example,
     * level 3 gives 3.0.
     */
    @Override
    public double getValue(Column column) { return level; }
    /**
     * Each entry counts as exactly one, unlike the interface default of zero.
     */
    @Override
    public int getCount() { return 1; }

    @Override
    public String toString() {
        return binding + " " + column + " " + level;
    }
}
