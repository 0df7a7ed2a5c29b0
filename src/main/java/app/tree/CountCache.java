package app.tree;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts, per node, account and column, the recorded dates within the year
 * before the column's date.
 **/

public class CountCache {

	private Map<TreeNode3, Map<Account, Map<Column, Scale>>> cache = new HashMap<>();
	private final Session services;

	private Scale getCached(TreeNode3 h, Account acc, Column col) {
		if (col == null)
			col = Column.DEFAULT;

		Map<Account, Map<Column, Scale>> beh = cache.get(h);
		if (beh == null)
			return null;

		Map<Column, Scale> bec = beh.get(acc);
		if (bec == null)
			return null;

		return bec.get(col);
	}

	public CountCache(Session s) {
		services = s;
	}

	/**
	 * <p>
	 * Returns the cached count for the node, account and column if there is one.
	 * Otherwise counts the recorded dates after the day 365 days before the
	 * column's date and up to that date; if there are none, the count is 1.
	 * Returns null if the column has no date or no dates are recorded.
	 * </p>
	 */
	public Scale getCountInYear(TreeNode3 h, Account acc, Column col) {
		int code = Planner.modeCode();
		Scale c = null, count = null;
		// first check cache!
		c = getCached(h, acc, col);

		int cnt = 0;

		if (c != null)
			return c;

		// does the column have a date?
		if (col == null)
			col = Column.DEFAULT;
		if (col.getDate() == null)
			return null;

		DateRecord dset = services.getDockManager().findEntry(h, acc);
		if (dset == null)
			return null;

		List<LocalDate> dates = dset.getDates();

		if (dates.isEmpty())
			return null;

		long colEpoch = col.getDate().toEpochDay();

		// count out of the recorded dates how many are located between the specified
		// column and one year before
		long yearBefore = colEpoch - 365;

		int l;
		counting: {
			for (LocalDate d : dates) {
				long nDays = d.toEpochDay();
				l = nDays < yearBefore ? -1 : nDays == yearBefore ? 0 : 1;
				if (code == 0)
					break counting;
				if (l > 0 && nDays <= colEpoch)
					cnt++;
			}
			l = cnt;
		}

		if (l == 0)
			return Scale.forValue(1.0);

		count = Scale.forValue(cnt);

		return count;
	}

}
