package app.tree;

import java.util.LinkedHashMap;

/**
 * The items of one session chosen to stand for items of another, in the order chosen.
 */
class Assignment extends LinkedHashMap<AuditDetail, AuditDetail> {
    private final Session session;

    Assignment(Session session) {
        this.session = session;
    }

    Session getSession() {
        return session;
    }
}
