/*
 * Groups candidates under the key and account of the candidate it is built from. accept only
 * appends, so checking that a candidate matches is left to the caller, and the constructor does
 * not add the first candidate to the list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One route of a {@link Router}: the candidates that share the first one's key and account.
 */
class RouteItem {
    private final Session context;
    private final Object key;
    private final Account account;
    private final List<Candidate> candidates = new ArrayList<>();

    RouteItem(Session context, Candidate first) {
        this.context = context;
        this.key = first.getKey();
        this.account = first.getAccount();
    }

    Object getKey() {
        return key;
    }

    Account getAccount() {
        return account;
    }

    void accept(Candidate candidate) {
        candidates.add(candidate);
    }
}
