/*
 * Writes a session into a TagWriter as a fixed sequence of parts whose order must match the
 * reader's. It also writes a profile store's files as a list of path elements. Both methods are
 * static and only write; opening and closing the document around them is left to the caller.
 */
package app.tree;

import java.io.File;

/** Writes a session as a project document, and the files of a profile store. */
public class ReportWriter2 {
    static final String FILE = null;

    /** writes each file of the store as an element holding its path, under the given element */
    public static void writeFiles(TagWriter out, String tag, ProfileStore store) {
        // A null store, or one with no files, writes nothing at all, not even an empty element for
        // the tag.
        if (store == null || store.getFiles().isEmpty()) return;
        out.startObject(tag);
        for (File file : store.getFiles()) {
            out.startObject(FILE);
            out.putText(file.getPath());
            out.closeObject(FILE);
        }
        out.closeObject(tag);
    }

    /**
     * Writes the parts of a session in the order they are read back: audit details, profiles, columns,
     * pages, ledger, modifiers, modifier sets, records, record stores, channel entries and view layouts,
     * rules, rule settings and the assessment state; a backup also keeps the session's
     * own state of each part.
     */
    public static void writeReport(TagWriter out, Session session, boolean backup) {
        for (AuditDetail detail : session.getAllDetails()) {
            detail.writeTo(out, backup);
        }
        for (ProfileNode profile : session.getProfiles()) {
            profile.writeTo(out, backup);
        }
        session.getNetworkStatus().writeTo(out, backup);
        session.getCleanupTask().save(out, backup);
        session.getViewHandler().writeTo(out, backup);
        // The refresh handler, reporter and dock manager are always written with false, whatever
        // backup is; only the other parts receive the flag.
        session.getRefreshHandler().writeTo(out, false);
        session.getReporter().save(out, false);
        session.getDockManager().save(out, false);
        session.getRecordStore().write(out, backup);
        // Categories are written in Category3's declaration order, each section before that
        // category's channel state, so the two alternate; reordering the enum changes the
        // document's order.
        for (Category3 kind : Category3.values()) {
            ReportWriter6.writeSection(out, session, kind, backup);
            session.getChannelState(kind).write(out);
        }
        session.getRules().write(out);
        session.getRuleSettings().writeSettings(out);
        // The last part written: the constraints' state store receives the writer with false.
        session.getConstraints().getStateStore().applyEdit(out, false);
    }
}
