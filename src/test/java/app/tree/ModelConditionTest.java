package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

/** Job 5: conditions — compact filter specs, their and/or combinations, terms and condition trees. */
class ModelConditionTest {

    @Test
    void parsesCompactSpecsCombinesThemAndMatchesNodes() throws Exception {
        Session session = new Session(null, false, null);
        DependencyGraph store = Session2.getPrimaryStore();
        Ability alpha = store.findOrCreate("condAlpha");
        Ability beta = store.findOrCreate("condBeta");
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        TreeNode3 item = nodes[0];
        TreeNode3 marked = nodes[1];
        marked.getFlags().add(beta);

        ConditionFilter tags = new ConditionFilter("F=condAlpha R=5");
        BitSet expected = new BitSet();
        expected.set(alpha.getId());
        assertEquals(expected, tags.getBits());
        assertEquals(5, tags.getRangeValue().getMin());
        assertInstanceOf(CompositeCondition.class, tags.collectTerms());
        Query query = new Query(session);
        query.setLevel(new EmptyRating(700));
        assertEquals(2, tags.apply(query));

        // a forbidden class fails the node that carries it
        ConditionFilter forbid = new ConditionFilter("S=condBeta");
        query.setNode(item);
        assertTrue(forbid.matches(query));
        query.setNode(marked);
        assertFalse(forbid.matches(query));
        // an unknown class matches nothing; a spec without '=' is refused
        assertFalse(new ConditionFilter("F=condNone").matches(query));
        assertThrows(Exception.class, () -> new ConditionFilter("F"));

        OrExpression or = new OrExpression();
        or.addChild(tags);
        or.addChild(forbid);
        // the nearest level wins in an or, the farthest in an and
        assertEquals(0, or.apply(query));
        query.setNode(item);
        assertTrue(or.matches(query));
        AndExpression and = new AndExpression();
        and.addChild(tags);
        and.addChild(new ConditionFilter("F=condBeta"));
        expected.set(beta.getId());
        assertEquals(expected, and.getBits());
        assertEquals(2, and.apply(query));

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
        assertEquals(expected, new ConditionFilter("F=grp{One,Two}").getBits());
        assertThrows(Exception.class, () -> new ConditionFilter("F=grp{One"));
    }
}
