/*
 * Keeps one Effect per lookup column for a host tree node, plus a derived Amount range per column
 * and a bit set of columns whose range is non-zero. set stores an effect and asks the owner
 * session to refresh when the resolved amount changes. refresh rebuilds the ranges from the node's
 * own effects, then propagate pushes this node's values into each dependency node's table through
 * propagateTo, which merges them into that table's ranges. save and restore snapshot and roll back
 * the values array, and reads of ranges or dirty bits first run the task queue's initialize.
 */
package app.tree;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class EffectTable {
    private final Session owner;
    private final Cache context;
    private final TreeNode3 host;
    /**
     * Indexed by NamedItem.getIndex() and sized from LookupRegistry.size() at construction, so
     * every column index must be below that count.
     */
    private final Effect[] values;
    private final Effect[] savedValues;
    /**
     * Bit per column index, set when that column's range is non-zero; only refresh clears it, and
     * propagateTo only adds bits.
     */
    private final BitSet changed = new BitSet();
    private final Amount[] ranges;
    private static final String[] strings;
    /**
     * Shared empty set handed out for disabled hosts instead of the live changed bits.
     */
    private static final BitSet EMPTY;
    EffectTable(TreeNode3 host) {

        this.owner = host.project;
        this.context = owner.getTaskQueue();

        this.host = host;

        int count = LookupRegistry.size();
        this.values = new Effect[count];
        this.savedValues = new Effect[count];
        this.ranges = new Amount[count];

        Arrays.fill(this.ranges, Amount.NONE);

    }

    /**
     * Copies only the effect references; ranges, saved values and changed bits start fresh, as in
     * the plain constructor.
     */
    EffectTable(TreeNode3 host, EffectTable source) {

        this(host);

        System.arraycopy(source.values, 0, values, 0, values.length);
    }

    /**
     * Shallow snapshot: the Effect objects themselves are shared between values and savedValues.
     */
    void save() {
        System.arraycopy(values, 0, savedValues, 0, savedValues.length);
    }

    /**
     * Rolled-back values may differ from the current ones, so the whole session is refreshed.
     */
    void restore() {
        System.arraycopy(savedValues, 0, values, 0, values.length);
        owner.refreshAll();
    }

    /**
     * Returns the live bit set itself, not a copy, so a later refresh or propagateTo changes what
     * the caller holds.
     */
    BitSet getDirtyBits() {

        if (host.isDisabled2()) return EMPTY;
        context.initialize();

        return changed;
    }

    public void set(NamedItem column, Effect Effect) {

        int index = column.getIndex();
        // Both flags are computed before the slot is overwritten, since they compare against the
        // old effect.
        boolean valueChanged = differs(values[index], Effect);
        boolean visualChanged = valueChanged && differsInStatus(values[index], Effect);

        values[index] = Effect;

        // A visual change is only counted when the value also changed and the unknown status
        // flipped between old and new.
        if (visualChanged) host.invalidateCaches();
        if (valueChanged) owner.refreshAll();
    }

    // Any failure while comparing (e.g. a missing value) counts as a change
    private boolean differs(Effect before, Effect current) {
        try {
            if (before == current) return false;

            Amount beforeAmount = before.resolve();
            Amount currentAmount = current.resolve();

            if (beforeAmount == currentAmount) return false;
            if (beforeAmount.getLevel() != currentAmount.getLevel()) return true;

            double left = beforeAmount.getWeight();
            double right = currentAmount.getWeight();

            try {
                double delta = Math.abs(left - right);
                // Relative difference against the earlier weight: 10.0 vs 10.005 gives 0.0005 (no
                // change), 10.0 vs 10.02 gives 0.002 (change). With left 0, double division gives
                // NaN for right 0 (no change) or Infinity otherwise (change).
                delta = delta / left;
                return delta > 0.001;
            } catch (Exception e) {
                throw passThrough(e);
            }

        } catch (Exception e) {
            return true;
        }
    }
    private boolean differsInStatus(Effect before, Effect current) {

        if (before == current) return false;

        // Status here means whether the resolved amount is unknown; a null effect counts as not
        // unknown.
        boolean beforeNone = (before == null ? false : Amount.isUnknown(before.resolve()));
        boolean currentNone = (current == null ? false : Amount.isUnknown(current.resolve()));

        return beforeNone != currentNone;
    }

    public Effect get(NamedItem column) {

        // Disabled hosts report NONE for every column, and this method never returns null.
        if (host.isDisabled2()) return Effect.NONE;

        Effect stored = values[column.getIndex()];
        if (stored != null) return stored;

        return Effect.NONE;
    }

    public Amount getRange(NamedItem column) {

        context.initialize();

        // Slots never filled by refresh or propagation may be null and are reported as NONE.
        Amount value = ranges[column.getIndex()];
        if (value == null) return Amount.NONE;

        return value;
    }

    void write(TagWriter writer, boolean skipDescription) {

        int[] hits = AuditDetail.getHits();

        for (NamedItem column : LookupRegistry.getEntries()) {
            Effect current = values[column.getIndex()];
            // Uses the column-keyed write overload, so each entry carries the host's name and the
            // column's primary name.
            if (current != null) current.write(writer, host, column, skipDescription);
            if (hits != null) break;
        }
    }

    @Override
    public String toString() {
        return host.getNodeName();
    }

    /**
     * Overwrites each range with the node's own resolved effect, discarding earlier propagated
     * contributions, so incoming propagateTo calls must come after refresh in a round or they are
     * lost.
     */
    void refresh() {

        int[] hits = AuditDetail.getHits();

        changed.clear();
        for (NamedItem column : LookupRegistry.getEntries()) {

            int index = column.getIndex();

            Effect current = get(column);
            ranges[index] = current.resolve();

            changed.set(index, Amount.isNonZero(ranges[index]));

            if (hits != null) break;
        }
    }

    void propagate() {

        int[] hits = AuditDetail.getHits();
        if (host.isDisabled2()) return;
        // Nothing is pushed when every column's own effect resolves to zero.
        if (!hasValue()) return;

        Map<TreeNode3, Percentage> sources = host.getDependencyMap();
        Set<TreeNode3> keys = sources.keySet();

        for (TreeNode3 source : keys) {

            Percentage percentage = sources.get(source);
            source.getNodeState().propagateTo(host, values, percentage);

            if (hits != null) break;
        }
    }

    // Applies the given node's effects to this table's ranges, either column by column
    // or spread across all columns according to the percentage table
    private void propagateTo(TreeNode3 source, Effect[] input, Percentage percentage) {

        int[] hits = AuditDetail.getHits();
        if (host.isDisabled2()) return;
        // In full transfer each column only feeds itself through the diagonal percentage;
        // otherwise every input column is spread over all columns by percentage.compare(column,
        // entry).
        boolean fullTransfer = !owner.getModeController().isProportional() || percentage.isConstant();
        entries:
        for (NamedItem entry : LookupRegistry.getEntries()) {

            int index = entry.getIndex();
            if (Effect.isNoneOrNull(input[index]) && hits == null) continue;

            // Columns the source node marks as active for this entry are not propagated.
            if (source.isStateActive(entry) && hits == null) continue;

            if (fullTransfer) {

                int adjust = percentage.compare(entry, entry);
                if (adjust == 0 && hits == null) continue;

                // compare yields a percentage, so 50 becomes a fraction of 0.5.
                float fraction = adjust / 100.0f;
                Amount from = ranges[index];
                Amount to = input[index].resolve();
                Amount result = interpolate(from, to, fraction);
                ranges[index] = result;

                if (Amount.isNonZero(result)) changed.set(index);

                if (hits == null) continue;
            }

            for (NamedItem column : LookupRegistry.getEntries()) {
                int output = column.getIndex();

                int adjust = percentage.compare(column, entry);
                if (hits != null) {
                    if (adjust == 0) return;
                    continue entries;
                }
                if (adjust == 0 && hits == null) continue;

                float fraction = adjust / 100.0f;
                Amount from = ranges[output];
                Amount to = input[index].resolve();

                Amount result = interpolate(from, to, fraction);
                ranges[output] = result;

                if (Amount.isNonZero(result)) changed.set(output);

                if (hits != null) break;
            }
            if (hits != null) return;
        }
    }

    private Amount interpolate(Amount from, Amount to, float fraction) {
        // Zero fraction, empty target or zero target weight leave the current range untouched.
        if (fraction == 0 || Amount.isEmpty(to) || to.getWeight() == 0) {
            return from;
        }
        if (fraction == 1) {
            return Amount.merge(owner, from, to);
        }

        // The target is rebuilt from its weight alone, e.g. fraction 0.5 and weight 8 merge an
        // amount of weight 4; fraction 1 merges the target unchanged, keeping its level.
        double scaledWeight = fraction * to.getWeight();
        Amount scaledValue = Amount.ofWeight(owner, scaledWeight);
        return Amount.merge(owner, from, scaledValue);
    }

    /**
     * Adds the members of every stored effect to the caller's set; a disabled host adds nothing.
     */
    void collectMembers(Set<SymbolNode> values) {

        int[] hits = AuditDetail.getHits();
        if (host.isDisabled2()) return;
        for (Effect effect : this.values) {
            if (effect != null) {
                values.addAll(effect.getMembers());
            }
            if (hits != null) break;
        }
    }

    boolean hasValue() {

        int[] hits = AuditDetail.getHits();
        if (host.isDisabled2()) return false;

        Iterator<NamedItem> iter = LookupRegistry.getEntries().iterator();
        boolean result = false;

        while (iter.hasNext()) {

            Effect Effect = get(iter.next());
            // Stops at the first column whose own effect resolves to a non-zero amount.
            result = Amount.isNonZero(Effect.resolve());

            if (hits != null) return result;
            if (result) return true;

            if (hits != null) break;
        }

        return false;
    }

    boolean hasRange() {

        int[] hits = AuditDetail.getHits();
        if (host.isDisabled2()) return false;

        Iterator<NamedItem> iter = LookupRegistry.getEntries().iterator();
        boolean result = false;

        while (iter.hasNext()) {

            // getRange runs the task queue's initialize on each call.
            Amount value = getRange(iter.next());

            result = Amount.isNonZero(value);

            if (hits != null) return result;
            if (result) return true;

            if (hits != null) break;
        }

        return false;
    }

    String describe() {

        int[] hits = AuditDetail.getHits();
        // Starts at 0, so negative levels from NONE or UNKNOWN never raise it.
        int maxLevel = 0;

        for (Effect Effect : values) {

            if (hits != null) break;
            if (Effect != null) {
                Amount Amount = Effect.resolve();
                maxLevel = Math.max(maxLevel, Amount.getLevel());
            }

            if (hits != null) break;
        }
        // The message is picked by the highest resolved level: above 5, above 2, above 0, else the
        // default; levels 1 and 3 give max 3 and the second tier.
        if (maxLevel > 5) return Messages.get(strings[2]);
        if (maxLevel > 2) return Messages.get(strings[0]);
        if (maxLevel > 0) return Messages.get(strings[3]);

        return Messages.get(strings[1]);
    }
    static {
        strings = new String[]{"46Ajp9",
            "7o6Bkmop",
            "6 m`h{`0idglt</imdGcmssc}w",
            "r"};
        EMPTY = new BitSet();
    }

    /**
     * Returned rather than thrown so the inner catch can rethrow it into the outer catch of
     * differs, which then reports a change.
     */
    private static Exception passThrough(Exception v) {
        return v;
    }
}
