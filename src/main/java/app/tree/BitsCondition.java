/*
 * A filter term over a set of bit indices. It prints itself as its letter, an equals sign and the
 * indices, and it matches when the rule set enables any name made from the letter and one of the
 * set indices.
 */
package app.tree;

import java.util.BitSet;

/**
 * A term of a compact filter: holds when the rule set enables one of the entries whose bits it
 * lists. The entry names are the filter letter followed by the bit index (F3, Z0...).
 */
public class BitsCondition extends Condition {
    private final BitSet bits;
    private final char kind;

    public BitsCondition(BitSet bits) {
        this(bits, 'F');
    }

    protected BitsCondition(BitSet bits, char kind) {
        // The bits are cloned, so later changes to the caller's BitSet leave the condition
        // unchanged; null means no bits, and then matches is always false.
        this.bits = bits == null ? new BitSet() : (BitSet) bits.clone();
        this.kind = kind;
    }

    public void appendTo(int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(kind).append('=');
        boolean first = true;
        // Walks the set bits in ascending order. For example, bits {0,3} at depth 1 write two
        // spaces, then F=0,3, then a newline.
        for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
            if (!first) sb.append(',');
            sb.append(i);
            first = false;
        }
        sb.append('\n');
    }

    public boolean matches(RuleSet ctx) {
        for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
            // Returns at the first enabled name, so with bits {2,5} it asks about F2 and asks
            // about F5 only if F2 is off.
            if (ctx.isEnabled(String.valueOf(kind) + i)) return true;
        }
        return false;
    }
}
