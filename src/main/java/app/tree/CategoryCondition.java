/*
 * A BitsCondition fixed to the part letter 'C' and built from a category bit set.
 */
package app.tree;

import java.util.BitSet;

/** A compact filter term over the bits of its 'C' part (see BitsCondition). */
public class CategoryCondition extends BitsCondition {
    public CategoryCondition(BitSet bits) {
        super(bits, 'C');
    }
}
