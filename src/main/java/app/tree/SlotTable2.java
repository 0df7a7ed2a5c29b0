/*
 * Holds a fixed capacity with two Column arrays of that length, a map from index to Page, a size
 * of 0, and first, last and current indices that start at -1.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class SlotTable2 {
    private final int capacity;
    int size = 0;
    int currentIndex = -1;
    Map<Integer, Page> entriesByIndex = new HashMap<Integer, Page>();
    int firstIndex = -1;
    int lastIndex = -1;
    Column[] primary;
    Column[] secondary;

    SlotTable2(int capacity) {
        this.capacity = capacity;
        primary = new Column[capacity];
        secondary = new Column[capacity];
    }

    int getCapacity() {
        return capacity;
    }
}
