/*
 * Averages amounts for a column. Terms come from candidates and factors from relations. Each set
 * amount adds to a running total and count, while null sources and unset amounts are ignored. The
 * total and count persist across calls, so reset must come before reuse.
 */
package app.tree;

/** Sums the amounts of the terms and factors it is given; its value is their mean. */
public class SummaryAccumulator implements Accumulator {

	private final Session config;
	private double total;
	private int count;

	public SummaryAccumulator(Session config) {
		this.config = config;
	}

	@Override
	public void reset() {
		total = 0;
		count = 0;
	}

	private void add(Amount a) {
		if (!Amount.isSet(a))
			return;
		total += a.getValue();
		count++;
	}

	@Override
	public void addTerm(Candidate child, Column col) {
		if (child != null)
			add(child.getAmountFor(col));
	}

	@Override
	public void addFactor(Relation ref, Column col) {
		if (ref != null)
			add(ref.lookupNode(col));
	}

	@Override
	public Object getValue() {
		// With nothing counted it returns EMPTY instead of dividing by zero. For example, amounts
		// 2 and 4 give total 6 and count 2, so the value is 3, built with config.
		if (count == 0)
			return Amount.EMPTY;
		return Amount.create(config, total / count);
	}

	@Override
	public int getCount() {
		return count;
	}
}
