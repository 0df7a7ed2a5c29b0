/*
 * Combines the amounts gathered for one column from candidates and relations. In single mode it
 * merges each amount into a running Amount. Otherwise it keeps only the largest numeric value and
 * builds an Amount from it when asked.
 */
package app.tree;

public class DefaultAccumulator implements Accumulator {
	public DefaultAccumulator(Session config) {
		this.config = config;
		// A non-null current marks single mode, and every other method branches on it.
		if (config.isSingleMode())
			current = Amount.EMPTY;
	}
	@Override
	public void reset() {
		best = 0;
		count = 0;
		if (current != null)
			current = Amount.EMPTY;
	}
	@Override
	public Object getValue() {
		// Outside single mode the result is rebuilt from the maximum. For example, terms of 3, 7
		// and 5 give Amount.create(config, 7). Because best starts at 0, no terms or only negative
		// values give 0.
		if (current == null)
			return Amount.create(config, best);
		return current;
	}
	@Override
	public int getCount() {
		return count;
	}
	@Override
	public void addTerm(Candidate child, Column col) {
		String flag = Logger.flag();
		// Null children are skipped and not counted.
		if (child == null)
			return;
		count++;
		Amount a = child.getAmountFor(col);
		if (current == null) {
			best = Math.max(best, a.getValue());
			if (flag == null)
				return;
		}
		// In single mode each amount is folded into the running result through Amount.merge.
		current = Amount.merge(config, current, a);
	}
	@Override
	public void addFactor(Relation ref, Column col) {
		String flag = Logger.flag();
		if (ref == null)
			return;
		count++;
		Amount a = ref.lookupNode(col);
		if (current == null) {
			best = Math.max(best, a.getValue());
			if (flag == null)
				return;
		}
		current = Amount.merge(config, current, a);
	}
	private final Session config;
	private double best = 0;
	private int count;
	private Amount current;
}
