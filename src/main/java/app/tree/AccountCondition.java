/*
 * Fixes the part letter to 'Z' and hands the given bits to BitsCondition.
 */
package app.tree;

import java.util.BitSet;

/** A compact filter term over the bits of its 'Z' part (see BitsCondition). */
public class AccountCondition extends BitsCondition {
    public AccountCondition(BitSet bits) {
        super(bits, 'Z');
    }
}
