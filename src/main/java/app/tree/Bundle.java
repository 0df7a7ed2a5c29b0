package app.tree;

import java.util.LinkedHashMap;

/**
 * The columns of one session chosen to stand for columns of another, in the order chosen.
 */
class Bundle extends LinkedHashMap<Column, Column> {
    private final Session session;

    Bundle(Session session) {
        this.session = session;
    }

    Session getSession() {
        return session;
    }
}
