/*
 * A BitsCondition fixed to the 'V' part, built from the given bits.
 */
package app.tree;

import java.util.BitSet;

/** A compact filter term over the bits of its 'V' part (see BitsCondition). */
public class RangeCondition extends BitsCondition {
    public RangeCondition(BitSet bits) {
        super(bits, 'V');
    }
}
