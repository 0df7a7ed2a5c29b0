/*
 * Fixes the BitsCondition part letter to 'D' for the given bits.
 */
package app.tree;

import java.util.BitSet;

/** A compact filter term over the bits of its 'D' part (see BitsCondition). */
public class ColumnCondition extends BitsCondition {
    public ColumnCondition(BitSet bits) {
        super(bits, 'D');
    }
}
