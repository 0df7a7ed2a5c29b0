package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A candidate computed for a {@link Key}; its per-column values are computed
 * lazily on first access and kept until {@link #reset()}.
 */
public class ComputedItem implements Candidate {

	/**
	 * Creates a computed item for the given node and viewer, or returns
	 * {@code null} if the flag is not set for them or creation fails.
	 */
	public static ComputedItem create(TreeNode3 source, Account viewer) {
		try {
			ModifierRegistry algo = source.project.getRefreshHandler();
			if (!algo.isFlagSet(source, viewer)) {
				return null;
			}

			Key key = algo.getOrCreateCacheEntry(source, viewer);
			return new ComputedItem(key);
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}

	private static final String[] keys;

	static {
		// Decodes the packed log messages, each part prefixed by its length
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\r';
		int offset = -1;
		while (packedLength > 0) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength)
					.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 100;
					break;
				}
				chars[j] = (char) (chars[j] ^ (24 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		keys = decoded;
	}

	private final Session context;
	private Key source;
	private Scale baseStat;
	private TierRating baseWeight;
	private Amount baseHandle;
	private final Amount zeroHandle;
	private Scale[] stats;
	private double[] values;
	private TierRating[] weights;
	private Amount[] handles;

	private List<Node2> listeners = new ArrayList<Node2>();
	private boolean computed;

	private ComputedItem(Key cell) {
		this.source = cell;
		TreeNode3 tree = cell.getSheet();
		Account board = cell.getAddress();

		this.context = tree.project;
		Binding2 s = context.getRefreshHandler().getModifier(tree, board);

		baseHandle = SizeSetting.create(context, s);
		baseStat = Lookup.fromProfile(s);
		baseWeight = TierRating.fromProfile(s);
		zeroHandle = Amount.ZERO;
	}

	/**
	 * Computes the per-column values from the query; done once until
	 * {@link #reset()}.
	 */
	private void compute() {
		context.attachToWindow();
		if (computed) {
			// Already computed
			return;
		}
		computed = true;

		Logger.log(keys[1]);
		context.getDisplayManager();
		List<Column> columns = context.getNetworkStatus().getItems();
		int cl = columns.size();

		Query query = new Query(this, null);
		Batch.run(query);

		Solver n = Solver.solve(query);

		Batch.end();

		if (this.values == null || this.values.length != cl) {
			this.values = new double[cl];
			this.stats = new Scale[cl];
			this.handles = new Amount[cl];
			this.weights = new TierRating[cl];
		}

		// Initialize with the base values
		Arrays.fill(this.stats, baseStat);
		Arrays.fill(this.handles, baseHandle);
		Arrays.fill(this.weights, baseWeight);
		for (int i = 0, l = columns.size(); i < l; i++) {
			this.stats[i] = this.baseStat;
		}
		source.getSheet();

		// The solved values are expected to lie within 0..1
		for (Column g : columns) {
			int i = g.getIndex();
			double cellStatScale = Math.max(0, n.getWeight(i));
			if (cellStatScale < 0 || cellStatScale > 1) {
				Logger.log(keys[0], i, cellStatScale);
			}
			if (cellStatScale > 0d) {
				this.stats[i] = Lookup.scaleBy(this.baseStat, cellStatScale);
			}

			double cellHandleScale = Math.max(0, n.getHandle(i));
			if (cellHandleScale < 0 || cellHandleScale > 1) {
				Logger.log(keys[2], i, cellHandleScale);
			}
			this.values[i] = cellHandleScale;

			if (this.values[i] > 0d) {
				this.handles[i] = SizeSetting.withScale(baseHandle,
						this.values[i]);
			}

			this.weights[i] = TierRating
					.scaled(this.weights[i], n.getWeight(i));
		}
	}

	@Override
	public TreeNode3 getModel() {
		return source.getSheet();
	}

	@Override
	public ControlFlowGuard getMarket() {
		return source.getAddress();
	}

	@Override
	public Account getCurveSet() {
		return source.getAddress();
	}

	@Override
	public EditModel getSurface() {
		return null;
	}

	@Override
	public NamedItem getKey() {
		return LookupRegistry.getNamedEntry();
	}

	@Override
	public Alias getDetail(Column g) {
		return null;
	}

	@Override
	public Scale getDefaultScale() {
		return this.baseStat;
	}

	/**
	 * Get the scale for this item with reference to the matching
	 * {@link Column}
	 */
	@Override
	public Scale getScale(Column g) {
		if (g == null || g == Column.ALL) {
			return this.baseStat;
		}
		compute();
		return stats[g.getIndex()];
	}

	@Override
	public Amount getBaseRate() {
		return this.baseHandle;
	}

	/**
	 * Get the amount for this item with reference to the matching
	 * {@link Column}
	 */
	@Override
	public Amount getRate(Column g) {
		if (g == null || g == Column.ALL) {
			return this.baseHandle;
		}
		compute();
		return handles[g.getIndex()];
	}

	@Override
	public Amount2 getBaseAmount() {
		return this.baseWeight;
	}

	@Override
	public Amount2 getAmount(Column g) {
		if (g == null || g == Column.ALL) {
			return this.baseWeight;
		}
		compute();
		return weights[g.getIndex()];
	}

	@Override
	public Amount getShiftedBaseRate() {
		return Amount.ZERO;
	}

	@Override
	public Amount getShiftedRate(Column g) {
		return Amount.ZERO;
	}

	@Override
	public Cell getPrincipal() {
		return Cell.EMPTY;
	}

	@Override
	public CellValue getInterestType() {
		return CellValue.EMPTY;
	}

	@Override
	public double getValue(Column g) {
		compute();
		return values[g.getIndex()];
	}

	@Override
	public int getCount() {
		compute();
		return this.handles.length;
	}

	@Override
	public Key getOwner() {
		return source;
	}

	@Override
	public void setOverrides(Object tag) {
	}

	/**
	 * Clears the cached values so they are computed again on next access.
	 */
	@Override
	public void reset() {
		this.computed = false;
		this.listeners.clear();
	}

	@Override
	public void rejectListener(Node2 node2) {
		this.listeners.add(node2);
	}

	@Override
	public List<Node2> getListeners() {
		return this.listeners;
	}

}
