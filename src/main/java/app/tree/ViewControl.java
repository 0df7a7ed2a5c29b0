/*
 * Style table for one search: a two-level map from item to column to ApiLevel, plus per-column
 * sets of flagged items and of those flagged as conditional. Inner maps and sets are created on
 * first use.
 */
package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The style table of a search: a level per item and column, and the items flagged per column. */
public class ViewControl {
    private final Map<Item, Map<Column, ApiLevel>> styles = new HashMap<Item, Map<Column, ApiLevel>>();
    private final Map<Column, Set<Item>> flagged = new HashMap<Column, Set<Item>>();
    private final Map<Column, Set<Item>> conditional = new HashMap<Column, Set<Item>>();

    public void applyItemFlags(Item item, Column column, boolean isConditional) {
        add(flagged, column, item);
        // Every conditional item is also put in flagged, so the conditional set stays a subset of
        // it.
        if (isConditional) add(conditional, column, item);
    }

    private static void add(Map<Column, Set<Item>> map, Column column, Item item) {
        Set<Item> items = map.get(column);
        if (items == null) {
            items = new HashSet<Item>();
            map.put(column, items);
        }
        items.add(item);
    }

    /** sets the level of an item in a column; unless forced, a level already set stays */
    public void applyItemStyle(Item item, Column column, ApiLevel level, boolean force) {
        Map<Column, ApiLevel> row = styles.get(item);
        if (row == null) {
            row = new HashMap<Column, ApiLevel>();
            styles.put(item, row);
        }
        // For example, setting level A and then B without force leaves A; with force, B replaces
        // it.
        if (force || !row.containsKey(column)) row.put(column, level);
    }

    public ApiLevel getItemStyle(Item item, Column column) {
        Map<Column, ApiLevel> row = styles.get(item);
        // Returns null when the item has no row or the column was never set.
        return row == null ? null : row.get(column);
    }
}
