/*
 * Combines child expressions as a disjunction: a query matches as soon as any child matches. Score
 * and estimate take the largest strictly positive child value, or -1 when no child is positive.
 * Children are added through addChild before use. The three bit sets are built lazily on the first
 * call to any bit getter as the union of the children's sets, then cached behind the computed
 * flag. appendTo renders each child in parentheses joined by the separator.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrExpression extends Expression {
    private final List<Expression> children = new ArrayList<>();
    private BitSet bits;
    private BitSet altBits;
    private BitSet extraBits;
    /**
     * Once true, the cached sets are returned as they are, so children must be added before any
     * bit getter is called.
     */
    private boolean computed;
    private Set<Ability> keys;

    public void addChild(Expression e) {
        // A null child, such as one produced by an unrecognised element, is ignored.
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
        // Only strictly positive child scores count, so children scoring 0 or below are skipped.
        // For example, scores 0, 4 and -1 leave max at -1, raise it to 4, then keep it at 4; with
        // no positive score the result stays -1.
        double max = -1;
        for (Expression child : children) {
            // Each child is scored against a CandidateList built from candidates rather than
            // against candidates itself.
            CandidateList col = new CandidateList(candidates);
            double score = child.score(node, col);
            if (score > 0) {
                max = Math.max(max, score);
            }
        }
        return max;
    }

    @Override
    public double estimate(Query q) {
        // Same rule as score: a zero or negative estimate is skipped, and -1 is returned when no
        // child gives a positive count.
        double max = -1;
        for (Expression child : children) {
            double count = child.estimate(q);
            if (count > 0) {
                max = Math.max(max, count);
            }
        }
        return max;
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
        // Starts at 1000, so an empty list returns 1000 and results are capped at that value.
        // Child results 7, 3 and 5 give 3.
        int min = 1000;
        for (Expression child : children) {
            min = Math.min(min, child.apply(context));
        }
        return min;
    }

    @Override
    public Condition collectTerms() {
        ConditionAny any = new ConditionAny();
        for (Expression child : children) {
            any.add(child.collectTerms());
        }
        return any;
    }

    @Override
    public boolean matches(Query query) {
        // Returns on the first matching child, so an empty disjunction matches no query.
        for (Expression child : children) {
            if (child.matches(query)) {
                return true;
            }
        }
        return false;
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
                // return null.
                if (bits == null) {
                    bits = new BitSet();
                    keys = new HashSet<>();
                }
                bits.or(b);
                // Every node in the primary store whose id is set in the merged bits so far is
                // added to keys, which only grows across children.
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
        // Set after the loop so the cache covers every child present at this point.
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
                    mask = 23;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[v] ^= 80 ^ mask;
        } while (++v < chars.length);
        separator = new String(chars).intern();
    }
}
