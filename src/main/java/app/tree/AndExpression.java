/*
 * Combines child expressions as a conjunction: a query matches only when every child matches, and
 * scores and estimates take the smallest child value, with any negative child value making the
 * whole result -1. Children are added through addChild before use. The three bit sets are merged
 * lazily on the first call to any bit getter and then cached behind the computed flag. The merged
 * sets are the union of the children's sets, not their intersection, and appendTo wraps each child
 * in parentheses joined by the separator.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AndExpression extends Expression {
    private final List<Expression> children = new ArrayList<>();
    private BitSet bits;
    private BitSet altBits;
    private BitSet extraBits;
    /**
     * Becomes true once computeBits has run, so children added after the first bit query are not
     * reflected in the cached sets.
     */
    private boolean computed;
    private Set<Ability> keys;

    AndExpression() {
    }

    void addChild(Expression e) {
        // A null child, such as one produced by an unrecognised element, is dropped instead of
        // being stored.
        if (e != null) {
            children.add(e);
        }
    }

    @Override
    public Curve firstMatch() {
        for (Expression child : children) {
            Curve c = child.firstMatch();
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    @Override
    public double score(AuditDetail node, CandidateList candidates) {
        // Here -1 means both "no value yet" and "no match", so an empty child list also yields -1.
        // For example, child scores 3, 5 and 2 move min from -1 to 3, keep it at 3, then lower it
        // to 2.
        double min = -1;
        for (Expression child : children) {
            // Each child is scored against a CandidateList built from candidates rather than
            // against candidates itself.
            CandidateList col = new CandidateList(candidates);
            double score = child.score(node, col);
            // A single negative child fails the whole conjunction at once, and the remaining
            // children are not scored.
            if (score < 0) {
                return -1;
            }
            min = min < 0 ? score : Math.min(min, score);
        }
        return min;
    }

    @Override
    public double estimate(Query q) {
        // Follows the same rule as score: the smallest child estimate is returned, or -1 if any
        // child estimates a negative count or there are no children.
        double min = -1;
        for (Expression child : children) {
            double count = child.estimate(q);
            if (count < 0) {
                return -1;
            }
            min = min < 0 ? count : Math.min(min, count);
        }
        return min;
    }

    @Override
    public void appendTo(StringBuilder sb) {
        boolean first = true;
        for (Expression child : children) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            sb.append('(');
            child.appendTo(sb);
            sb.append(')');
        }
    }

    @Override
    public int apply(Query context) {
        // Starting at 0 means an empty list, or children that all return negative values, gives 0.
        // Otherwise the largest child result is returned: 1, 4 and 2 give 4.
        int max = 0;
        for (Expression child : children) {
            max = Math.max(max, child.apply(context));
        }
        return max;
    }

    @Override
    public Condition collectTerms() {
        ConditionAll and = new ConditionAll();
        for (Expression child : children) {
            and.add(child.collectTerms());
        }
        return and;
    }

    @Override
    public boolean matches(Query query) {
        // Stops at the first child that does not match, so an empty conjunction matches every
        // query.
        for (Expression child : children) {
            if (!child.matches(query)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BitSet getBits() {
        if (!computed) {
            computeBits();
        }
        return bits;
    }

    @Override
    public BitSet getAltBits() {
        if (!computed) {
            computeBits();
        }
        return altBits;
    }

    @Override
    public BitSet getExtraBits() {
        if (!computed) {
            computeBits();
        }
        return extraBits;
    }

    private void computeBits() {
        for (Expression child : children) {
            BitSet b = child.getBits();
            if (b != null) {
                // The sets are created only when some child supplies one, so each getter can
                // return null if no child has bits of that kind.
                if (bits == null) {
                    bits = new BitSet();
                    keys = new HashSet<>();
                }
                bits.or(b);
                // After each child's bits are merged, every node of the primary store whose id is
                // set is added to keys; keys only grows across children.
                for (Ability node : Session2.getPrimaryStore().getAllNodes()) {
                    if (bits.get(node.getId())) {
                        keys.add(node);
                    }
                }
            }

            BitSet c = child.getAltBits();
            if (c != null) {
                if (altBits == null) {
                    altBits = new BitSet();
                }
                altBits.or(c);
            }

            BitSet d = child.getExtraBits();
            if (d != null) {
                if (extraBits == null) {
                    extraBits = new BitSet();
                }
                extraBits.or(d);
            }
        }
        // Set only after all children are merged, so the getters never return a partly built
        // union.
        computed = true;
    }

    private static final String separator;

    // Decodes the separator: each char is XOR-ed with a fixed key and a 7-value mask.
    static {
        char[] chars = "".toCharArray();
        int v = 0;
        if (chars.length > 0) do {
            int mask;
            switch (v % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[v] ^= 33 ^ mask;
        } while (++v < chars.length);
        separator = new String(chars).intern();
    }
}
