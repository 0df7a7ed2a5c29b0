/*
 * Fills a session from one parsed document section. The root is loaded first, then each child
 * section that reads as a profile is added. Every session part then reads the same section in
 * turn, and the static item, member and lookup catalogues come last. The parts apply in exactly
 * the order of the calls.
 */
package app.tree;

import java.util.HashMap;

/**
 * Reads a loaded project document into a session, part by part in the order they are written,
 * then the catalogue parts it may hold (items, members, lookup entries) into their registries.
 */
public class ConfigLoader2 {

    /**
     * @param section the document, as the markup loader gives it
     * @throws ArchiveException when the document has no content
     */
    public static void loadConfig(IniSection section, Session session) throws ArchiveException {
        // A missing section, or one with no children, is rejected before any part of the session
        // is touched; the exception carries the section's node name, or "" when there is no
        // section.
        if (section == null || section.getFirstChild() == null) {
            throw new ArchiveException(section == null ? "" : section.getNodeName());
        }
        // The root gets a fresh, empty map on every load.
        session.getRoot().loadFromConfig(section, new HashMap<>());
        for (Node child : section.childNodes()) {
            // A child that does not read as a profile gives null and is skipped.
            ProfileNode profile = ProfileNode.readFrom(child, session);
            if (profile != null) session.getProfiles().add(profile);
        }
        session.getNetworkStatus().readFrom(section);
        session.getCleanupTask().load(section);
        session.getViewHandler().load(section);
        session.getRefreshHandler().readFrom(section);
        session.getReporter().load(section);
        session.getDockManager().load(section);
        session.getRecordStore().read(section);
        ReportWriter6.writeAll(session, section);
        TypedStore.load(session, section);
        session.getRules().read(section);
        session.getRuleSettings().readSettings(section);
        session.getConstraints().getStateStore().applyBatch(section);
        ItemLoader.loadItems(section);
        MemberRegistry.reload(section);
        LookupRegistry.loadAll(section);
    }
}
