/*
 * Builds a BitsCondition over the given bits, with the part letter fixed at 'S'.
 */
package app.tree;

import java.util.BitSet;

/** A compact filter term over the bits of its 'S' part (see BitsCondition). */
public class LevelCondition extends BitsCondition {
    public LevelCondition(BitSet bits) {
        super(bits, 'S');
    }
}
