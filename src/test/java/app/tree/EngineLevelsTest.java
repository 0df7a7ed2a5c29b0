package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The levels of items per plane and phase, kept by the session's modules, with undo and redo. */
class EngineLevelsTest {

    @Test
    void keepsLevelsPerPlanePhaseAndItemAndUndoesThem() throws Exception {
        Session session = new Session(null, false, null);
        EventBus modules = session.getEventBus();
        AuditDetail plane = new AuditDetail(session, "plane", "");
        AuditDetail other = new AuditDetail(session, "other", "");
        Column phase = new Column("engine.phase", "", session);
        Item item = new Item("engine.item");
        modules.initialize();
        UndoHistory history = modules.getUndoHistory();

        history.startGroup();
        modules.notifyChange(item, plane, phase, ApiLevel.L2);
        history.startGroup();
        modules.notifyChange(item, plane, phase, ApiLevel.L4);
        assertEquals(ApiLevel.L4, modules.appearanceOf(plane, phase, item));
        assertEquals(ApiLevel.ANY, modules.appearanceOf(other, phase, item));

        history.undo();
        assertEquals(ApiLevel.L2, modules.appearanceOf(plane, phase, item));
        history.undo();
        assertEquals(ApiLevel.ANY, modules.appearanceOf(plane, phase, item));
        history.redo();
        history.redo();
        assertEquals(ApiLevel.L4, modules.appearanceOf(plane, phase, item));
        // undoing does not record new steps
        history.undo();
        history.redo();
        assertEquals(ApiLevel.L4, modules.appearanceOf(plane, phase, item));

        // a change without a level leaves the level until flushed
        modules.notifyChange(plane, phase, item);
        assertEquals(ApiLevel.L4, modules.appearanceOf(plane, phase, item));
        modules.flush();
        assertEquals(ApiLevel.ANY, modules.appearanceOf(plane, phase, item));
    }

    @Test
    void choosesItemsPerPlaneInheritingFromEarlierPhases() throws Exception {
        Session session = new Session(null, false, null);
        EventBus modules = session.getEventBus();
        AuditDetail plane = new AuditDetail(session, "plane", "");
        Column early = new Column("engine.early", "", session);
        Column late = new Column("engine.late", "", session);
        late.setPrevious(early);
        Item group = new Item("engine.group");
        Item first = new Item("engine.first");
        Item second = new Item("engine.second");
        group.addChild(first);
        group.addChild(second);

        assertEquals(first, modules.resolve(group, plane, early));
        assertEquals(first, modules.resolve(group, plane, late));
    }
}
