/*
 * Assigns incoming candidates to route items. A candidate either joins the first item that fits
 * the mode set up in the constructor, or starts a new item of its own. Candidates with no account
 * are dropped. Items are kept in creation order, and the match search walks them in that order.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class Router {

    private final Session context;
    private final List<RouteItem> items = new ArrayList<>();
    private boolean strict;
    private boolean lenient;

    /**
     * The else-if means one specimen can set at most one flag; the flags only turn on and are
     * never reset.
     */
    public Router(Session context, List<String> specimens) {
        this.context = context;
        for (String specimen : specimens) {
            if ("".equalsIgnoreCase(specimen)) {
                strict = true;
            } else if ("".equalsIgnoreCase(specimen)) {
                lenient = true;
            }
        }
    }

    public void route(Candidate candidate) {
        // candidates without an account are ignored
        if (candidate.getAccount() == null) {
            return;
        }
        // find match
        int mode = 0;
        // The mode packs both flags as strict*2 + lenient, so strict alone gives 2 and both give
        // 3.
        if (strict) {
            mode += 2;
        }
        if (lenient) {
            mode += 1;
        }
        RouteItem match = null;
        for (RouteItem item : items) {
            Account other = item.getAccount();
            switch (mode) {
                case 0:
                    // no criteria: the first item takes every candidate
                    match = item;
                    break;
                case 1:
                    // lenient mode: just match the accounts, failures are logged
                    try {
                        if (other != null
                                && other.equals(candidate.getAccount())) {
                            // Lenient mode hands the candidate over right here and returns. A
                            // failure is logged and the next item is tried; if nothing matches, a
                            // new item is created below.
                            item.accept(candidate);
                            return;
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                    continue;
                case 2:
                    // strict, but exact match does not require equal accounts
                    if (item.getKey().equals(candidate.getKey())) {
                        match = item;
                        break;
                    }
                    continue;
                case 3:
                    // strict and lenient: key and account must both match
                    if (item.getKey().equals(candidate.getKey())
                            && other != null
                            && other.equals(candidate.getAccount())) {
                        match = item;
                        break;
                    }
                    continue;
                default:
                    continue;
            }
            // Reached only when a case broke out of the switch with a match set, so the search
            // ends at the first match.
            break;
        }
        // found any?
        if (match == null) {
            match = new RouteItem(context, candidate);
            match.accept(candidate);
            items.add(match);
        } else {
            match.accept(candidate);
        }
    }

    public List<RouteItem> getItems() {
        return items;
    }

}
