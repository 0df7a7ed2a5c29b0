/*
 * Specialises the counterparts mapping to columns, tied to the session it was built with.
 */
package app.tree;

/**
 * The columns of one session chosen to stand for columns of another, in the order chosen.
 */
class Bundle extends Counterparts<Column> {

    Bundle(Session session) {
        super(session);
    }
}
