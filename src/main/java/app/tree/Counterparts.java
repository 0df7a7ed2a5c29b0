/*
 * Ordered map from an entry to its chosen counterpart; LinkedHashMap keeps insertion order.
 */
package app.tree;

import java.util.LinkedHashMap;

/**
 * The entries of one session chosen to stand for entries of another, in the order chosen.
 */
class Counterparts<T> extends LinkedHashMap<T, T> {
    private final Session session;

    Counterparts(Session session) {
        this.session = session;
    }
}
