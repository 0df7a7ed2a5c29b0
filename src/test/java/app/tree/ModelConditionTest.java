/*
 * Builds ConditionFilters from compact specs against the shared primary store and compares the
 * class bits they ask for, alone and under an AndExpression. It also evaluates a small
 * ConditionNode tree and checks the prefixed tag-group syntax with its refusal of a group left
 * unclosed.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

/** Conditions — compact filter specs, their and/or combinations, terms and condition trees. */
class ModelConditionTest {

    @Test
    void parsesCompactSpecsAndCombinesThem() throws Exception {
        // The primary store is static and shared, and findOrCreate returns an existing ability
        // when called again, so each id stays the same wherever it is asked for.
        DependencyGraph store = Session2.getPrimaryStore();
        Ability alpha = store.findOrCreate("condAlpha");
        Ability beta = store.findOrCreate("condBeta");

        // F= names a class whose id is set in the bit set, and R=5 gives the filter's range value.
        ConditionFilter tags = new ConditionFilter("F=condAlpha R=5");
        BitSet expected = new BitSet();
        expected.set(alpha.getId());
        assertEquals(expected, tags.getBits());
        assertEquals(-1.0, tags.getRangeValue().evaluate(4), 1e-9);
        assertInstanceOf(CompositeCondition.class, tags.collectTerms());
        // a spec without '=' is refused
        assertThrows(Exception.class, () -> new ConditionFilter("F"));

        // an and of filters asks for the classes of all of them
        AndExpression and = new AndExpression();
        // An AndExpression's bits are the union of its children's, so adding the condBeta filter
        // adds beta's id to the expected set.
        and.addChild(tags);
        and.addChild(new ConditionFilter("F=condBeta"));
        expected.set(beta.getId());
        assertEquals(expected, and.getBits());

        // The root with only the "empty" child evaluates to false, and turns true once the
        // "always" child is added beside it.
        ConditionNode root = new ConditionNode(true, "any");
        root.addChild(true, "empty");
        assertFalse(root.evaluate());
        root.addChild(false, "always");
        assertTrue(root.evaluate());
    }

    @Test
    void aTagGroupPrefixesEachMemberAndAnUnclosedGroupIsRefused() throws Exception {
        DependencyGraph store = Session2.getPrimaryStore();
        Ability first = store.findOrCreate("grpOne");
        Ability second = store.findOrCreate("grpTwo");
        BitSet expected = new BitSet();
        expected.set(first.getId());
        expected.set(second.getId());
        // grp{One,Two} puts the prefix grp before each member, giving grpOne and grpTwo, and so
        // both ids.
        assertEquals(expected, new ConditionFilter("F=grp{One,Two}").getBits());
        // A group with no closing brace makes the constructor throw.
        assertThrows(Exception.class, () -> new ConditionFilter("F=grp{One"));
    }
}
