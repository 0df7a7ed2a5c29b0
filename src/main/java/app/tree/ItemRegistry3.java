package app.tree;

import java.util.ArrayList;
import java.util.List;

// Collection of data series; items without a color get one assigned.
public class ItemRegistry3 {
	private List<DataSeries2> items = new ArrayList<DataSeries2>();
	private final Style factory = new Style();

	public int size() {
		return items.size();
	}

	public void add(DataSeries2 item) {
		if (item.getColor() == null) {
			item.setColor(factory.nextColor());
		}

		items.add(item);
	}

	public DataSeries2 get(int idx) {
		return items.get(idx);
	}
}
