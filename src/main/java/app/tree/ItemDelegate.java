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
	public Candidate getDelegate() {
		return item;
	}

	@Override
	public TreeNode3 getModel() {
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
	public ControlFlowGuard getMarket() {
		return item.getMarket();
	}

	@Override
	public Account getCurveSet() {
		return item.getBoard();
	}

	@Override
	public Cell getPrincipal() {
		return item.getCell();
	}

	@Override
	public Scale getScale(Column g) {
		return item.getScale(g);
	}

	@Override
	public Amount getBaseRate() {
		return item.getDefaultAmount();
	}
	
	@Override
	public Amount getRate(Column g) {
		return item.getRate(g);
	}

	@Override
	public Amount getShiftedBaseRate() {
		return item.getDefaultRange();
	}

	@Override
	public Amount getShiftedRate(Column g) {
		return item.getShiftedRate(g);
	}

	@Override
	public Amount2 getBaseAmount() {
		return item.getDefaultRating();
	}

	@Override
	public Amount2 getAmount(Column g) {
		return item.getRating(g);
	}
	
	@Override
	public String toString() {
		return item.toString();
	}

	@Override
	public NamedItem getKey() {
		return key;
	}

}
