package app.tree;

import java.util.ArrayList;
import java.util.List;

class TopCollector {

	private int limit;
	private final Column metric;
	List<Candidate> top = new ArrayList<Candidate>();
	int threshold = 1000;

	TopCollector(int limit, Column metric) {
		this.limit = limit;
		this.metric = metric;
	}

	void offer(Candidate n) {
		int score = n.getRating(metric).getValue();
		if (top.size() < limit) {
			top.add(n);
			threshold = Math.min(threshold, score);
			return;
		} else if (score < threshold) {
			// Less than threshold, ignore this item
			return;
		}

		// Add the item and sort the list, put highest score at the start
		top.add(n);
		if (score == threshold) {
			// This item is on the threshold, the list is left as it is
			return;
		}

		OUT: while (true) {
			boolean swapped = false;
			int size = top.size();
			for (int i = 1, l = size; i < l; i++) {
				Candidate a = top.get(i - 1);
				Candidate b = top.get(i);
				int va = a.getRating(metric).getValue();
				int vb = b.getRating(metric).getValue();
				if (va < vb) {
					top.set(i - 1, b);
					top.set(i, a);
					swapped = true;
				}
			}
			if (swapped) {
				// Try sorting again
				continue OUT;
			}
			break;
		}

		// Adjust the threshold
		List<Candidate> below = new ArrayList<Candidate>();
		threshold = top.get(limit - 1).getRating(metric).getValue();
		for (int i = limit, l = top.size(); i < l; i++) {
			Candidate n2 = top.get(i);
			int score2 = n2.getRating(metric).getValue();
			if (score2 < threshold) {
				below.add(n2);
			}
		}

		// Now remove the below items
		top.removeAll(below);
	}

}
