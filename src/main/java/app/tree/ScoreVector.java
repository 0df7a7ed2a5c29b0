/*
 * Holds a cost, merged extras, one level per LookupRegistry index (-1 meaning unset), optional
 * weights and a dirty flag. Three static merges combine two vectors. mergeOrdered builds a new
 * vector in which the second argument overrides the first. mergeIfBetter raises levels in place
 * only on selected indexes and reports whether anything rose. mergeSimple combines only cost,
 * extras and the dirty flag. update copies raw values in and creates the levels array on first
 * use.
 */
package app.tree;

import java.util.Arrays;
import java.util.BitSet;

public class ScoreVector {
    private final Ability owner;
    private final Account account;
    private double cost;
    private Alias extras;
    /**
     * Merges and update assume this array is at least LookupRegistry.size() long.
     */
    private int[] levels;
    private float[] weights;
    private boolean dirty;

    ScoreVector(Ability c, Account account) {
        this.owner = c;
        this.account = account;
    }

    static ScoreVector mergeOrdered(ScoreVector res, ScoreVector s2) {
        if (res == null) return s2;
        if (s2 == null) return res;
        // A second vector whose cost is exactly 0 cancels the merge and yields null, even when res
        // is present.
        if (s2.cost == 0.0) return null;

        ScoreVector out = new ScoreVector(s2.owner, s2.account);

        // A negative cost in s2 means the cost is inherited from res.
        out.cost = s2.cost < 0 ? res.cost : s2.cost;
        out.extras = s2.extras;

        out.levels = new int[LookupRegistry.size()];
        Arrays.fill(out.levels, -1);

        // s2 wins wherever its level is set; for example, res {2,5} and s2 {-1,3} give {2,3}.
        for (int i = 0; i < out.levels.length; i++)
            if (s2.levels[i] < 0)
                out.levels[i] = res.levels[i];
            else
                out.levels[i] = s2.levels[i];

        boolean wm = res.weights != null || s2.weights != null;

        // When both vectors have weights, s2's values win; when only one has them, its values are
        // copied.
        if (wm) {
            out.weights = new float[LookupRegistry.size()];
            for (int i = 0; i < out.weights.length; i++) {
                if (res.weights != null) out.weights[i] = res.weights[i];
                if (s2.weights != null) out.weights[i] = s2.weights[i];
            }
        }

        // Here the dirty flag is taken only from res.
        if (res.isDirty()) out.markDirty();

        return out;
    }

    public static ScoreVector mergeIfBetter(ScoreVector res, ScoreVector s2, boolean force, BitSet ind) {
        Account account = s2.account;
        // A given res is changed in place, and its cost and extras change even if the method then
        // returns null because no level rose.
        ScoreVector out = res == null ? new ScoreVector(null, account) : res;
        boolean change = false;

        out.cost = Math.max(out.cost, s2.cost);
        out.extras = Alias.merge(out.extras, s2.extras);

        if (out.levels == null) {
            out.levels = new int[LookupRegistry.size()];
            Arrays.fill(out.levels, -1);
        }

        for (int i = 0; i < out.levels.length; i++) {
            // ind is read only when force is false, so it may be null when force is true; for
            // example, out {1,-1}, s2 {0,4} and ind {1} give {1,4}.
            if (force || ind.get(i)) {
                if (s2.levels[i] > out.levels[i]) {
                    out.levels[i] = s2.levels[i];
                    change = true;
                }
            }
        }

        if (!change) return null;
        if (s2.isDirty()) out.markDirty();

        return out;
    }

    public static ScoreVector mergeSimple(ScoreVector out, ScoreVector add) {
        Account account = add.account;
        ScoreVector res = out == null ? new ScoreVector(null, account) : out;

        // Levels and weights are left as they are.
        res.cost = Math.max(res.cost, add.cost);
        res.extras = Alias.merge(res.extras, add.extras);
        if (add.isDirty()) res.markDirty();

        return res;
    }

    @Override
    public String toString() {
        return String.format(strings[0], cost, Arrays.toString(levels));
    }

    public boolean isDirty() { return dirty; }

    private void markDirty() { dirty = true; }

    public void update(double cost, Alias extras, int[] levels, boolean dirty) {
        if (levels == null) Logger.log(strings[1]);
        // With null levels the vector keeps its previous state, including its dirty flag.
        if (levels == null) return;
        // This can only set the dirty flag, never clear it.
        if (dirty) markDirty();
        this.cost   = cost;
        this.extras = extras;

        if (this.levels == null) {
            this.levels = new int[LookupRegistry.size()];
            Arrays.fill(this.levels, -1);
        }
        // Copies only the shared prefix, so with a shorter input the later entries keep their
        // earlier values or -1.
        System.arraycopy(levels, 0, this.levels, 0, Math.min(this.levels.length, levels.length));
    }

    public double getCost() { return this.cost; }

    int[] getLevels() { return this.levels; }

    public int getLevel(NamedItem factor) { return levels[factor.getIndex()]; }

    public Alias getExtras() { return this.extras; }

    public boolean anyAbove(BitSet indexes) {
        try {
            // A null or too-short levels array ends the loop through the caught exception and
            // gives false.
            for (int i = 0; i < LookupRegistry.size(); i++)
                if (indexes.get(i) && this.levels[i] > 0)
                    return true;
        } catch (Exception e) {
            // missing or too short levels count as no match
        }
        return false;
    }

    public boolean anyPositive(BitSet indices) {
        for (int idx = 0; idx < levels.length; idx++)
            if (indices.get(idx) && levels[idx] > 0)
                return true;
        return false;
    }

    private static final String[] strings;

    static {
        // Builds the two-entry message table used by toString and update by XOR-ing chunks of
        // packed characters with a cycling mask.
        String[] arr = new String[2];
        int idx = 0;

        String buf = "";
        int bufLen = buf.length();
        int len = 6;
        int pos = -1;

        while (bufLen > 0) {
            pos++;
            char[] chars = buf.substring(pos, pos + len).toCharArray();

            int j = 0;
            do {
                int rnd;
                switch (j % 7) {
                    case 0: rnd = 125; break;
                    case 1: rnd = 94; break;
                    case 2: rnd = 19; break;
                    case 3: rnd = 55; break;
                    case 4: rnd = 59; break;
                    case 5: rnd = 60; break;
                    default: rnd = 46; break;
                }
                chars[j] = (char) (chars[j] ^ (5 ^ rnd));
                j++;
            } while (j < chars.length);

            arr[idx++] = new String(chars).intern();
            pos += len;

            if (pos >= bufLen)
                break;

            len = buf.charAt(pos);
        }
        strings = arr;
    }
}
