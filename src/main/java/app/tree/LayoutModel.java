/*
 * Builds a Candidate for one lineage and projection column. The constructor sums a rate over the
 * lineage's siblings, scales it by the projection score and derives the base scale, amount, level
 * and fallback. Per-column arrays start filled with those base values and are recomputed from
 * per-column estimates and scores on the first column lookup, until reset clears the flag. When
 * the base scale, factor or base value is not positive, the constructor returns before creating
 * the arrays, and the column getters then return base values (getValue returns 0). Override and
 * listener methods do nothing.
 */
package app.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Candidate implementation computed from a lineage and a projection column.
 * Per-column values are computed lazily on first use.
 */
public class LayoutModel implements Candidate {

	private final Session model;
	private final Ability context;
	private final NamedItem projection;
	private final Lineage source;

	private final Scale baseRate;
	private final double factor;
	private Amount baseAmount;
	private final Amount2 baseLevel;
	private final Amount fallbackAmount;

	// per-column values (lazily computed)
	private Scale[] rates;
	private Amount[] amounts;
	private Amount2[] levels;
	private Amount[] fallbacks;
	private double[] totals;

	private boolean computed = false;
	private boolean debug = false;

	private Key observer;

	/**
	 * Returns null instead of a model when either argument is null or the standard edition is
	 * active, so callers must check the result.
	 */
	public static LayoutModel create(Lineage lineage, NamedItem projection) {
		if (lineage == null) return null;
		if (projection == null) return null;
		if (AppEdition.isStandard()) return null;
		return new LayoutModel(lineage, projection);
	}

	private LayoutModel(Lineage source, NamedItem projection) {
		this.source = source;
		this.projection = projection;
		this.model = source.getNode().owner;
		this.context = source.getOwnerKey();
		// The visible column count at construction fixes the length of every per-column array, so
		// a column's index must stay below it.
		List<Column> columns = model.getNetworkStatus().getVisible();

		this.baseRate = Scale.forValue(source.estimateAt(-1));
		this.factor = source.scoreAt(projection, -1);
		// Returning here leaves baseAmount and all per-column arrays null; every column getter
		// checks its array for null and falls back to the base value.
		if (baseRate == null || baseRate.getValue() <= 0) {
			this.baseLevel = Amount2.NONE;
			this.fallbackAmount = Amount.ZERO;
			return;
		}
		if (factor <= 0) {
			this.baseLevel = Amount2.NONE;
			this.fallbackAmount = Amount.ZERO;
			return;
		}

		// compute rate: sum over siblings
		double rateValue = computeRate(projection);
		double baseValue = rateValue * factor;
		this.baseAmount = Amount.of(model, baseValue);
		if (baseValue <= 0) {
			this.baseLevel = Amount2.NONE;
			this.fallbackAmount = Amount.ZERO;
			return;
		}
		this.baseLevel = RatingLevel.fromScore(baseValue, baseRate);

		// In single mode the fallback is zero; otherwise it is the base value times the base
		// scale, so 20 with a scale of 1.5 gives 30.
		if (model.isSingleMode()) {
			this.fallbackAmount = Amount.ZERO;
		} else {
			this.fallbackAmount = Amount.of(model, baseValue * baseRate.getValue());
		}

		// initialize per-column arrays to base values
		this.amounts = new Amount[columns.size()];
		Arrays.fill(amounts, baseAmount);
		this.rates = new Scale[columns.size()];
		Arrays.fill(rates, baseRate);
		this.levels = new Amount2[columns.size()];
		Arrays.fill(levels, baseLevel);
		this.fallbacks = new Amount[columns.size()];
		Arrays.fill(fallbacks, fallbackAmount);
		this.totals = new double[columns.size()];
		Arrays.fill(totals, 0.0);
	}

	private double computeRate(NamedItem projection) {
		// The ledger is recomputed for the siblings and table before the loop, so find returns
		// keys that match their current state.
		LedgerManager ledger = source.getView(model);
		ledger.recomputeAll(source.getSiblings(), source.getTable());
		Amount rate = Amount.ZERO;
		for (TreeNode3 node : source.getSiblings()) {
			Amount status = node.getAmountFor(projection);
			for (Account board : Catalog.getBoards()) {
				if (board.isEditable()) continue;
				Key key = ledger.find(node, board);
				if (key==null) continue;
				// The percent is truncated to an int; a sibling amount of 50 with a percent of 20
				// adds 50*20/100 = 10 to the rate.
				int percent = key.getBaseValue(projection).intValue();
				double pct = status.doubleValue()*percent/100.;
				Amount contribution = Amount.of(model, pct);
				rate = Amount.add(model, rate, contribution);
			}
		}
		return rate.doubleValue();
	}

	private void ensureComputed() {
		if (computed) return;
		// The flag is set before the work, so later calls return at once; reset() clears it to
		// force a fresh pass on the next column lookup.
		computed = true;
		debug = false;
		model.attachToWindow();
		if (debug) {
			Logger.debug(strings[12], this);
			Logger.debug(strings[5], source);
			Logger.debug(strings[0],
					(Object) strings[15]);
			Logger.debug(strings[9], baseRate);
			Logger.debug(strings[14], factor);
			Logger.debug(strings[11], baseAmount);
			Logger.debug(strings[8], RatingLevel.fromScore(baseAmount.doubleValue(), baseRate));
		}
		List<Column> columns = model.getNetworkStatus().getVisible();
		for (Column column:columns) {
			Scale scale = Scale.forValue(source.estimateAtKey(-1, column));
			double weight = source.scoreAtKey(projection, -1, column);
			// Each column's value is the base amount times that column's own score (200 × 0.5 =
			// 100), and its level is rated against that column's scale.
			double value = baseAmount.doubleValue()*weight;
			if (debug) {
				Logger.debug(strings[1], (Object) column.getName());
				Logger.debug(strings[4], scale);
				Logger.debug(strings[6], weight);
				Logger.debug(strings[3], value);
				Logger.debug(strings[10], RatingLevel.fromScore(value, scale));
			}
			rates[column.getIndex()] = scale;
			amounts[column.getIndex()] = Amount.of(model, value);
			levels[column.getIndex()] = RatingLevel.fromScore(value, scale);
			// Each visible column's fallback becomes zero here, so the non-zero constructor
			// fallback is only returned for a null or BASE column.
			fallbacks[column.getIndex()] = Amount.ZERO;
		}
	}

	@Override
	public String toString() {
		// The fixed labels come from the decoded table; the context name, lineage and projection
		// name fill the gaps, and a brace closes the text.
		StringBuilder buf = new StringBuilder();
		buf.append(strings[16]);
		buf.append("").append(context.getName());
		buf.append(strings[13]).append(source);
		buf.append(strings[7]).append(projection.getName());
		buf.append('}');
		return buf.toString();
	}

	@Override
	public TreeNode3 getModel() {
		// Any exception from getLink is logged and turned into a null result.
		try {
			return source.getLink();
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	@Override
	public ControlFlowGuard getMarket() {
		return source.getBranchKey();
	}

	@Override
	public Account getCurveSet() {
		return source.getBranchKey();
	}

	@Override
	public EditModel getSurface() {
		return null;
	}

	@Override
	public NamedItem getKey() {
		return projection;
	}

	@Override
	public Alias getDetail(Column column) {
		return Alias.DEFAULT;
	}

	@Override
	public Scale getDefaultScale() {
		return baseRate;
	}

	@Override
	public Scale getScale(Column column) {
		// A null or BASE column, or arrays that were never created, returns the base value without
		// computing; other columns trigger one computation and are looked up by index.
		if (column==null || column==Column.BASE || rates==null) return baseRate;
		ensureComputed();
		return rates[column.getIndex()];
	}

	@Override
	public Amount getBaseRate() {
		return baseAmount;
	}

	@Override
	public Amount getRate(Column column) {
		if (column==null || column==Column.BASE || amounts==null) return baseAmount;
		ensureComputed();
		return amounts[column.getIndex()];
	}

	@Override
	public Amount2 getBaseAmount() {
		return baseLevel;
	}

	@Override
	public Amount2 getAmount(Column column) {
		if (column==null || column==Column.BASE || levels==null) return baseLevel;
		ensureComputed();
		return levels[column.getIndex()];
	}

	@Override
	public Amount getShiftedBaseRate() {
		return fallbackAmount;
	}

	@Override
	public Amount getShiftedRate(Column column) {
		if (column==null || column==Column.BASE || fallbacks==null) return fallbackAmount;
		ensureComputed();
		return fallbacks[column.getIndex()];
	}

	@Override
	public Cell getPrincipal() {
		// Expresses the factor as a truncated whole percent: 0.375 gives 37.
		return Cell.of((int)(factor*100.));
	}

	@Override
	public CellValue getInterestType() {
		return CellValue.COMPUTED;
	}

	@Override
	public double getValue(Column column) {
		if (totals==null) return 0.0;
		ensureComputed();
		return totals[column.getIndex()];
	}

	@Override
	public int getCount() {
		return model.getNetworkStatus().getVisible().size();
	}

	@Override
	public Key getOwner() {
		return observer;
	}

	public void setObserver(Key observer) {
		this.observer = observer;
	}

	@Override
	public void setOverrides(Object o) {
	}

	@Override
	public void reset() {
		computed = false;
	}

	@Override
	public void rejectListener(Node2 event) {
	}

	@Override
	public List<Node2> getListeners() {
		return Collections.emptyList();
	}

	public String describe() {
		Ability ability = source.getOwnerKey();
		source.getNodeAt(0);
		StringBuilder s = new StringBuilder();
		s.append(ability.getName());
		source.buildPath(s);
		s.append(strings[2]).append(source.getBranchKey());
		return s.toString();
	}

	private static final String[] strings;
	static {
		// two length-prefixed blocks, each XOR-decoded with its own key
		String[] values = new String[17];
		// The first piece is 7 characters long, and the character right after each piece gives the
		// next piece's length. When the first source is used up, the loop restarts on a second
		// source with key 29 and stops at its end, filling the table in order.
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char chunk = 7;
		int pos = -1;
		int key = 119;
		boolean secondBlock = false;
		if (sourceLength > 0) do {
			String piece = source.substring(pos+=1, pos+chunk);
			String str = decrypt(piece, key);
			values[count++] = str;
			if ((pos+=chunk)<sourceLength) {
				chunk = source.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			source = "";
			sourceLength = source.length();
			chunk = 7;
			pos = -1;
			key = 29;
		} while (true);
		strings = values;
	}

	private static String decrypt(String piece, int key) {
		char[] chars = piece.toCharArray();
		int i = 0;
		// Each character is XOR-ed with the key combined with a mask that repeats every 7
		// positions, so position 8 uses the same mask as position 1. The result is interned.
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
