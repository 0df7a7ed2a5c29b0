package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ItemList2 {

	private final Session context;
	private Candidate[] items;
	private final Options options;
	private final List<Candidate> filtered = new ArrayList<Candidate>();

	public ItemList2(Session c, Candidate[] l, Options options) {
		this.context = c;
		this.items = l;
		this.options = options;
		for (Candidate node : items) {
			if (node.getNode().isNotLocked()) {
				filtered.add(node);
			}
		}
	}

	Candidate[] getItems() {
		return items;
	}

	public void removeItems(Collection<Candidate> list) {
		List<Candidate> sheetList = new ArrayList<Candidate>(items.length);
		Collections.addAll(sheetList, items);
		sheetList.removeAll(list);

		items = sheetList.toArray(new Candidate[0]);
	}

	public void filter(Column threshold) {
		filtered.clear();

		// We remember the extremes of each metric so we can calculate the
		// right thresholds
		double minKey = 0;
		double maxKey = Double.MAX_VALUE;
		double minValue = 0;
		double maxValue = Double.MAX_VALUE;
		int minSpread = 0;
		int maxSpread = Integer.MAX_VALUE;

		TopCollector collector = options.isTopOnly() ? new TopCollector(options
				.getLimit(), threshold) : null;
		for (Candidate node : items) {
			double key = node.getAmount(threshold).getValue();
			double value = node.getScale(threshold).getValue();
			int spread = node.getRating(threshold).getValue();
			minKey = Math.max(minKey, key);
			maxKey = Math.min(maxKey, key);
			minValue = Math.max(minValue, value);
			maxValue = Math.min(maxValue, value);
			minSpread = Math.max(minSpread, spread);
			maxSpread = Math.min(maxSpread, spread);
			boolean locked = node.getNode().isLocked2();
			if (locked) {
				continue;
			}
			if (!context.isMarkedInTree(node.getBoard())) {
				continue;
			}
			if (!context.isMarked(node.getColumn())) {
				continue;
			}
			if (!options.matches(node)) {
				continue;
			}

			filtered.add(node);
			if (collector != null) {
				collector.offer(node);
			}
		}

		if (options.isKeepAbove() || options.isKeepBelow()) {
			// First find the amount threshold
			double amountThreshold = maxKey + (minKey - maxKey)
					* (1 - options.getPercentX());
			double scaleThreshold = maxValue + (minValue - maxValue)
					* (1 - options.getPercentY());
			double spreadThreshold = maxSpread
					+ (minSpread - maxSpread) * (1 - options.getPercentZ());

			List<Candidate> modified = new ArrayList<Candidate>();
			for (Candidate n : filtered) {
				double ky = n.getAmount(threshold).getValue();
				double vy = n.getScale(threshold).getValue();
				double sy = n.getRating(threshold).getValue();

				if (options.isKeepAbove()) {
					if (ky > amountThreshold || vy > scaleThreshold) {
						modified.add(n);
					}
				} else if (options.isKeepBelow()) {
					if (ky < amountThreshold || vy < scaleThreshold
							|| sy < spreadThreshold) {
						modified.add(n);
					}
				}
			}
			filtered.clear();
			filtered.addAll(modified);
		}

		if (options.isTopOnly()) {
			filtered.clear();
			filtered.addAll(collector.top);
		}
	}

	/**
	 * Get list of {@link Candidate}s that passed the last
	 * {@link #filter(Column)}.
	 */
	public List<Candidate> getFiltered() {
		return filtered;
	}

	public Options getOptions() {
		return options;
	}

}
