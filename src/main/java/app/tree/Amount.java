/*
 * Builds immutable amounts and combines them through static functions that all treat an unset side
 * the same way: an empty, none, unknown or null amount yields to the other one. The level is
 * derived from the value as a rounded percentage. The sentinels are recognised by identity, so
 * only the constants themselves count as empty, none or full.
 */
package app.tree;

/**
 * An amount: a value with a weight, a level, a count and a rank. Amounts are immutable;
 * the static operations build new ones for a session.
 */
public class Amount {

    /**
     * EMPTY and NONE carry the same fields as an amount built with the same arguments, so isEmpty
     * tells them apart from such amounts only by identity.
     */
    public static final Amount EMPTY = new Amount(0.0, 0.0, -1, 0);
    public static final Amount NONE = new Amount(0.0, 0.0, -1, 0);
    public static final Amount UNKNOWN = new Amount(Double.NaN, 0.0, -2, 0);
    public static final Amount ZERO = new Amount(0.0, 1.0, 0, 0);
    public static final Amount FULL = new Amount(1.0, 1.0, 100, 1);

    private final double value;
    private final double weight;
    private final int level;
    private final int count;

    protected Amount(double value, double weight, int level, int count) {
        this.value = value;
        this.weight = weight;
        this.level = level;
        this.count = count;
    }

    public static Amount of(Session session, double value) { return new Amount(value, 1.0, levelOf(value), 1); }
    public static Amount create(Session session, double value) { return of(session, value); }
    /**
     * Example: level 75 gives value 0.75.
     */
    public static Amount ofLevel(Session session, int level) { return new Amount(level / 100.0, 1.0, level, 1); }
    public static Amount ofWeight(Session session, double weight) { return new Amount(0.0, weight, 0, 1); }
    /**
     * Example: count 3 gives value 3.0 at level 0.
     */
    static Amount ofCount(int count) { return new Amount(count, 1.0, 0, count); }

    private static int levelOf(double value) {
        // Example: 0.456 gives 46, and NaN gives -2, the unknown level.
        return Double.isNaN(value) ? -2 : (int)Math.round(value * 100.0);
    }

    /** @return the sum of two amounts, weights and counts added */
    public static Amount add(Session session, Amount a, Amount b) {
        // If both sides are unset, b is returned as it is.
        if (!isSet(a)) return b;
        if (!isSet(b)) return a;
        // Example: 0.2 plus 0.3, each at weight 1, gives 0.5 with weight 2 and level 50.
        double v = a.value + b.value;
        return new Amount(v, a.weight + b.weight, levelOf(v), a.count + b.count);
    }

    /** @return the weighted mean of two amounts */
    public static Amount combine(Session session, Amount a, Amount b) {
        if (!isSet(a)) return b;
        if (!isSet(b)) return a;
        double w = a.weight + b.weight;
        // Example: 0.2 at weight 1 and 0.8 at weight 3 give (0.2 + 2.4) / 4 = 0.65; a total weight
        // of zero falls back to the plain average.
        double v = w == 0.0 ? (a.value + b.value) / 2.0 : (a.value * a.weight + b.value * b.weight) / w;
        return new Amount(v, w, levelOf(v), a.count + b.count);
    }

    /** @return the second amount laid over the first: the second where set, the first otherwise */
    public static Amount merge(Session session, Amount a, Amount b) {
        if (!isSet(b)) return a;
        if (!isSet(a)) return b;
        // Keeps b's value and level, but takes the larger weight and the summed count.
        return new Amount(b.value, Math.max(a.weight, b.weight), b.level, a.count + b.count);
    }

    /** @return the larger of two amounts */
    public static Amount best(Session session, Amount a, Amount b) {
        if (!isSet(a)) return b;
        if (!isSet(b)) return a;
        // On equal values a is kept.
        return b.value > a.value ? b : a;
    }

    public static boolean isEmpty(Amount a) { return a == null || a == EMPTY || a == NONE; }
    public static boolean isUnknown(Amount a) { return a != null && (a == UNKNOWN || Double.isNaN(a.value)); }
    public static boolean isSet(Amount a) { return !isEmpty(a) && !isUnknown(a); }
    public static boolean isNonEmpty(Amount a) { return !isEmpty(a); }
    public static boolean isNonZero(Amount a) { return isSet(a) && a.value != 0.0; }
    /** Whether a level is the unknown (not applicable) one, which a node's state sets apart from the others. */
    public static boolean isNonZero(int level) { return level == UNKNOWN.level; }
    public static boolean isPositive(Amount a) { return isSet(a) && a.value > 0.0; }
    public static boolean isRelevant(Amount a) { return isNonZero(a) && a.weight > 0.0; }
    public static boolean isMarked(Amount a) { return a == FULL; }
    /**
     * The weighted score, or zero for anything unset.
     */
    public static double scoreOf(Amount a) { return isSet(a) ? a.value * a.weight : 0.0; }
    public static double toValue(Amount a) { return isSet(a) ? a.value : 0.0; }

    public double getValue() { return value; }
    public float getPercent() { return (float) (value * 100.0); }
    public double doubleValue() { return value; }
    public double toDouble() { return value; }
    public double getSingleValue() { return value; }
    public String getName() { return toString(); }
    public int value() { return (int)Math.round(value); }
    public double getWeight() { return weight; }
    public int getLevel() { return level; }
    public int getOrdinal() { return level; }
    public int getMax() { return Math.max(level, 0); }
    /**
     * Example: level 65 gives rank 3, and negative levels give 0.
     */
    public int getRank() { return level < 0 ? 0 : level / 20; }
    public double getScore() { return value * weight; }
    public int getCount() { return count; }
    /**
     * Negative, special levels pass through, and every ordinary level gives 0.
     */
    public int unit() { return level < 0 ? level : 0; }

    public void write(TagWriter writer) {
        writer.writeAttribute("", String.valueOf(value));
    }

    /**
     * Unset amounts, including UNKNOWN, print as an empty string.
     */
    public String toString() { return isSet(this) ? String.valueOf(value) : ""; }
}
