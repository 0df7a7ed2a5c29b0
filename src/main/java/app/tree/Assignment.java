/*
 * Specializes Counterparts to AuditDetail entries for one session and adds no behaviour of its
 * own.
 */
package app.tree;

/**
 * The items of one session chosen to stand for items of another, in the order chosen.
 */
class Assignment extends Counterparts<AuditDetail> {

    Assignment(Session session) {
        super(session);
    }
}
