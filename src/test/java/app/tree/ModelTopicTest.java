/*
 * Builds a topic whose root MapNode holds a child, a ReferenceLink resolved by name and a
 * FormattedReference to a top-level target. It checks how links resolve, copying into another
 * topic, one rule per level, aliases, rules kept across finishLoad, and visibility passed down to
 * a detail's children. Later sections reuse nodes from earlier ones, so the order of the steps
 * matters. The final part adds an item to Session2's static root catalogue and finishes its
 * instance before the combined result is checked.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Topic nodes — links and references resolved, copied with their children, rules per level, aliases, visibility. */
class ModelTopicTest {

    @Test
    void resolvesCopiesRulesAliasesAndVisibilityOfTopicNodes() throws Exception {
        Session session = new Session(null, false, null);
        Topic topic = new Topic(session, "TopicA");
        session.internEntry(topic);
        MapNode root = new MapNode(topic, "root", NodeKind.Control);
        topic.addChild(null, root);
        MapNode child = new MapNode(topic, "child", NodeKind.Question);
        topic.addChild(root, child);
        MapNode target = new MapNode(topic, "target", NodeKind.Control);
        topic.addChild(null, target);
        ReferenceLink link = new ReferenceLink(topic, "target");
        topic.addChild(root, link);
        topic.addChild(root, new FormattedReference("cap", target));
        // The link holds only the name target and finds the top-level node with that name in its
        // topic.
        assertSame(target, link.resolveTarget());

        // a copy into another topic copies each kind of child
        MapNode copy = new MapNode(session, new Topic(session, "TopicB"), root);
        List<Node3> copied = copy.getChildren();
        // The three copied children are the MapNode, the ReferenceLink and the FormattedReference,
        // in the order they were added.
        assertEquals(3, copied.size());
        assertNotSame(child, copied.get(0));
        assertEquals("child", copied.get(0).getName());
        // the link is made again by the target's name, in the topic of the copy
        assertEquals("target", assertInstanceOf(ReferenceLink.class, copied.get(1)).getKey());
        // The copied formatted reference still resolves to the original target object.
        assertSame(target, copied.get(2).resolveTarget());

        // a node keeps one rule per level
        root.addRule(Rule.fromName("lvl:1"));
        root.addRule(Rule.fromName("lvl:2"));
        root.addRule(Rule.fromName("plain"));
        // lvl:2 replaces lvl:1 on the same level and plain is kept beside it, leaving two rules
        // with the level name 2.
        assertEquals(2, root.getRules().copyItems().size());
        assertEquals("2", root.getLevelName());

        // The aliases hold the topic name in lower case.
        assertTrue(topic.getAliases().contains("topica"));

        // the rules a node holds when its topic has loaded stay when it takes another
        ReferenceLink topLink = new ReferenceLink(topic, "target");
        topic.addChild(null, topLink);
        topLink.addRule(Rule.fromName("linked"));
        // finishLoad runs between the two additions, so one rule exists before loading ends and
        // one after.
        topic.finishLoad();
        topLink.addRule(Rule.fromName("later"));
        assertTrue(topLink.getRules().containsName("linked"));
        assertTrue(topLink.getRules().containsName("later"));

        // a visibility set on a node reaches the detail's children
        Model model = session.getSourceRegistry();
        AuditDetail parent = model.addNode("p", "k");
        AuditDetail sub = model.addNode("s", "k");
        // sub is moved under parent, so a visibility applied at parent must appear in sub's cell.
        model.moveNode(parent, sub);
        Page page = session.getCleanupTask().getSelectedPage();
        root.apply(page, parent, Visibility.NO);
        assertEquals(Visibility.NO, page.getCell(sub).stateOf(root));

        // an entry standing for an item has the verdict the view's policy records for the item
        Item item = new Item("topic.entry.item");
        Column column = new Column("topic.column", "", session);
        ReferenceView view = session.getEntry(topic, parent);
        view.getPolicyEngine().update(item, column, ApiLevel.L3, false);
        FilteredItem entry = new FilteredItem(topic, "entry", item);
        assertEquals(ApiLevel.L3, entry.evaluate(view, column).getVerdict().getEffective());
        // a node's combined result carries its entries' records beside its own level
        Session2.getRootCatalog().addItem(item);
        // The holder is evaluated only after the item is in the root catalogue, the Session2
        // instance is finished and the PILAR tag is set; getSecond then carries the entry's L3.
        Session2.getInstance().finish();
        session.getFilterSet().setTagged(Method.PILAR, true);
        MapNode holder = new MapNode(topic, "holder", NodeKind.Control);
        topic.addChild(null, holder);
        topic.addChild(holder, entry);
        assertEquals(ApiLevel.L3, holder.evaluate(view, column).getSecond().getEffective());
    }
}
