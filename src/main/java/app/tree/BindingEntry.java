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

    public ItemBinding getBinding() { return binding; }
    public int getLevel() { return level; }

    @Override
    public TreeNode3 getNode() { return binding.getKind(); }
    @Override
    public ItemName getItemName() { return binding.getItem(); }
    @Override
    public NamedItem getKind() { return column; }
    @Override
    public Account getAccount() { return binding.getItem().getAccount(); }
    @Override
    public ControlFlowGuard getOwner() { return binding.getItem(); }
    @Override
    public Cell getCell() { return Cell.of(level); }
    @Override
    public CellValue getValue() { return CellValue.of(level); }

    @Override
    public String toString() {
        return binding + " " + column + " " + level;
    }
}
