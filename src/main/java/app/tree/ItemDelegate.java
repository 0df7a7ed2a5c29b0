package app.tree;

/**
 * Delegates to a {@link Candidate} for a fixed node and key.
 */
class ItemDelegate extends BaseItem {
	private final TreeNode3 context;
	private final NamedItem key;
	private final Candidate item;
	
	ItemDelegate(TreeNode3 sheet, NamedItem key, Candidate item) {
		this.context = sheet;
		this.key = key;
		this.item = item;
	}

	@Override
	public void reset() {
	}

	@Override
	public Candidate getItem() {
		return item;
	}

	@Override
	public TreeNode3 getNode() {
		return context;
	}

	@Override
	public TreeNode3 getOwnerNode() {
		return context;
	}

	@Override
	public NamedItem getColumnKey() {
		return key;
	}

	@Override
	public NamedItem getNamedItem() {
		return key;
	}

	@Override
	public ControlFlowGuard getOwner() {
		return item.getOwner();
	}

	@Override
	public Account getBoard() {
		return item.getBoard();
	}

	@Override
	public Cell getCell() {
		return item.getCell();
	}

	@Override
	public Scale getScale(Column g) {
		return item.getScale(g);
	}

	@Override
	public Amount getDefaultAmount() {
		return item.getDefaultAmount();
	}
	
	@Override
	public Amount getAmountFor(Column g) {
		return item.getAmount(g);
	}

	@Override
	public Amount getNamedAmount() {
		return item.getDefaultRange();
	}

	@Override
	public Amount getRange(Column g) {
		return item.getRange(g);
	}

	@Override
	public Amount2 getRating() {
		return item.getDefaultRating();
	}

	@Override
	public Amount2 getRatingFor(Column g) {
		return item.getRating(g);
	}
	
	@Override
	public String toString() {
		return item.toString();
	}

	@Override
	public NamedItem getColumn() {
		return key;
	}

}
