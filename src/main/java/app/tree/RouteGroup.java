/*
 * Collects Relation records that share one group, using the first record for the primary and
 * secondary nodes, the vertex and the rule lookup. It combines per-column amounts and flags across
 * all records. The constructor adds one record and no code shown removes any, so index 0 always
 * exists.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class RouteGroup {

    private final Session owner;

    private final List<Relation> parts = new ArrayList<>();

    private static final String separator;

    static {
        // Each char is XORed with 41 combined with a key that cycles through seven values by
        // position.
        char[] arr = "".toCharArray();
        for (int i = 0; i < arr.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 77;
                    break;
                case 4:
                    key = 6;
                    break;
                case 5:
                    key = 62;
                    break;
                default:
                    key = 108;
                    break;
            }
            arr[i] = (char) (arr[i] ^ (41 ^ key));
        }
        separator = new String(arr).intern();
    }

    RouteGroup(Session context, Relation record) {
        owner = context;
        parts.add(record);
    }

    public void addPart(Relation record) {
        parts.add(record);
    }

    public TreeNode3 getPrimary() {
        return parts.get(0).getSource();
    }

    public TreeNode3 getSecondary() {
        return parts.get(0).getTarget();
    }

    public Account getFirstVertex() {
        return parts.get(0).getDetail();
    }

    /**
     * The BitSet collapses repeated roles. Example: records with role indices 3, 1, 3 set bits {1,
     * 3}. The short names of registry entries 1 and 3 are then joined by the separator in registry
     * order, not record order.
     */
    public String describeTypes() {
        BitSet bit = new BitSet();
        for (Relation p : parts) {
            bit.set(p.getRole().getIndex());
        }
        String sValues = "";
        for (NamedItem entry : LookupRegistry.getEntries()) {
            if (bit.get(entry.getIndex())) {
                if (sValues.length() > 0) {
                    sValues += separator;
                }
                sValues += entry.getShortName();
            }
        }
        return sValues;
    }

    public Scale findRule(Column column) {
        return parts.get(0).findGroup(column);
    }

    /**
     * Folds every record's node amount into a running sum that starts at Amount.ZERO, combining
     * each step with the owning session.
     */
    public Amount resolveResults(Column column) {
        Amount sum = Amount.ZERO;
        for (Relation p : parts) {
            Amount part = p.lookupNode(column);
            sum = Amount.combine(owner, sum, part);
        }
        return sum;
    }

    /**
     * Same fold as the amount sums, but over flags, starting from RatingLevel.BLANK.
     */
    public Amount2 combineFlags(Column column) {
        Amount2 f = RatingLevel.BLANK;
        for (Relation p : parts) {
            Amount2 fp = p.findEdge(column);
            f = RatingLevel.combine(f, fp);
        }
        return f;
    }

    public Amount combineResults(Column column) {
        Amount sum = Amount.ZERO;
        for (Relation p : parts) {
            Amount gPart = p.findSummary(column);
            sum = Amount.combine(owner, sum, gPart);
        }
        return sum;
    }

}
