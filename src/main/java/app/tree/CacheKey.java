/*
 * Builds a lookup key from a MapNode and the Items parsed out of a Node's value, so keys with an
 * equal source and equal filter lists are equal and hash alike. create parses the value and passes
 * the list to the private constructor, which computes the hash once.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CacheKey
{
    private final MapNode      source;
    private final List<Item> filters;
    /**
     * Fixed in the constructor from the filters as they were then; hashCode never recomputes it.
     */
    private int hash;

    private CacheKey(final MapNode source, final List<Item> filters) {
        this.source = source;
        final int guardMode = SearchNode.guardSentinel();
        this.filters = filters;
        final int n = guardMode;
        // XOR ignores item order, which still agrees with the ordered list compare in equals;
        // equal items cancel, so two items hashing to 5 add 5 ^ 5 = 0.
        this.hash ^= this.source.hashCode();
        final Iterator<Item> iterator = this.filters.iterator();
        while (iterator.hasNext()) {
            final Item next = iterator.next();
            this.hash ^= next.hashCode();
            if (n == 0) {
                break;
            }
        }
    }

    public static CacheKey create(final MapNode source, final Node node) {
        final int guardMode = SearchNode.guardSentinel();
        final List<Item> list = new ArrayList<Item>();
        final int n = guardMode;
        for (final String part : Splitter.split(node.getValue())) {
            final Item item = AttributeParser.parseItem(part);
            // Parts that parseItem rejects with null are dropped, so an unparsable value yields an
            // empty filter list.
            if (item != null) {
                list.add(item);
            }
            if (n == 0) {
                break;
            }
        }
        return new CacheKey(source, list);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && this.getClass() == o.getClass()) {
            final CacheKey cacheKey = (CacheKey)o;
            return this.source.equals(cacheKey.source) && this.filters.equals(cacheKey.filters);
        }
        return false;
    }

    public List<Item> getFilters() {
        return this.filters;
    }
}
