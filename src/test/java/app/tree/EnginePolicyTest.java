package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Appearance and verdict of the catalogue's items per column, set through the policy engine and propagated. */
class EnginePolicyTest {

    @Test
    void setsLevelsOnItemsAndGroupsAndCombinesTheirVerdicts() throws Exception {
        Session session = new Session(null, false, null);
        AuditDetail plane = new AuditDetail(session, "plane", "");
        Column from = new Column("engine.from", "", session);
        Column to = new Column("engine.to", "", session);
        to.setPrevious(from);
        Item group = new Item("engine.policy.group");
        Item first = new Item("engine.policy.first");
        Item second = new Item("engine.policy.second");
        group.addChild(first);
        group.addChild(second);
        MenuTree2 catalog = Session2.getRootCatalog();
        catalog.addItem(group);
        Session2.getInstance().finish();
        session.getFilterSet().setTagged(Method.PILAR, true);
        PolicyEngine policy = new PolicyEngine(plane, catalog);

        policy.update(first, from, ApiLevel.L3, false);
        policy.update(second, from, ApiLevel.L5, false);
        assertEquals(ApiLevel.L3, policy.getStatusOf(first, from));
        assertEquals(ApiLevel.L3, policy.evaluateFor(first, from).getEffective());
        assertEquals(ApiLevel.L3, first.evaluate(plane, from).getEffective(), "the item's cell in the plane's view");
        // a group's verdict: the lowest level of its children, the mean of their weights
        assertEquals(ApiLevel.L3, policy.getStatus(group, from));
        assertEquals((0.9 + 1.0) / 2, policy.getScore(group, from), 1e-6);

        // a level set on the group reaches each child
        policy.update(group, to, ApiLevel.L4, false);
        assertEquals(ApiLevel.L4, policy.getStatus(first, to));
        assertEquals(ApiLevel.L4, policy.getStatus(second, to));
        // with the flag set, only final levels are replaced
        policy.update(group, from, ApiLevel.L2, true);
        assertEquals(ApiLevel.L3, policy.getStatus(first, from));
        assertEquals(ApiLevel.L2, policy.getStatus(second, from));

        // applying a hidden state takes the item out of the plane's comparison; applying again brings it back
        policy.apply(null, first, false);
        assertEquals(Severity.NA, policy.evaluateBetween(first, from, to));
        policy.apply(null, first);
        assertEquals(Severity.NONE, policy.evaluateBetween(first, from, to));

        // an update propagated to the group drops its children's levels once flushed
        policy.propagateUpdate(group, to);
        session.getEventBus().flush();
        assertEquals(ApiLevel.ANY, policy.getStatus(first, to));
        assertEquals(ApiLevel.L3, policy.getStatus(first, from));
    }
}
