/*
 * Keeps a registry of accounts for the whole program, keyed by each account's key in insertion
 * order, together with a set of accounts hidden from the main listing. Lookups, the bit query, and
 * the root and full listings all read the same static map; only getAccounts leaves hidden accounts
 * out.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The catalog of accounts known to the program, by name.
 */
public class Catalog {

    public static final String ROOT_LABEL = "";
    public static final String root = ROOT_LABEL;

    private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private static final Set<Account> hidden = new HashSet<Account>();

    /**
     * A second account with the same key replaces the first but keeps the first one's position in
     * the order.
     */
    public static synchronized void add(Account account) { accounts.put(account.getKey(), account); }
    /**
     * A null name gives null; findAccount, lookup and boardFor all reach the map through this
     * method.
     */
    public static Account find(String name) { return name == null ? null : accounts.get(name); }
    public static Account findAccount(String name) { return find(name); }
    public static Account lookup(String name) { return find(name); }

    /** @return the bits of the account of that name and of all accounts below it */
    public static BitSet findBits(String name) {
        // An unknown name gives an empty set rather than null.
        BitSet bits = new BitSet();
        Account account = find(name);
        if (account != null) {
            List<Account> list = new ArrayList<Account>();
            account.collectInto(list);
            // Each collected account sets the bit at its index; for example, indices 2, 5 and 7
            // give {2, 5, 7}.
            for (Account a : list) {
                bits.set(a.getIndex());
            }
        }
        return bits;
    }

    /**
     * Hidden accounts stay in the map, so find, the root listing and the all-accounts views still
     * return them.
     */
    public static void hide(Account account) { hidden.add(account); }

    public static List<Account> getAccounts() {
        // Builds a new list on every call, leaving out the hidden accounts.
        List<Account> list = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (!hidden.contains(a)) {
                list.add(a);
            }
        }
        return list;
    }
    /**
     * These are live views of the map, not copies, so later adds show through them.
     */
    public static Collection<Account> getAllNodes() { return accounts.values(); }
    public static Collection<Account> allEntries() { return accounts.values(); }
    public static Collection<String> getNames() { return accounts.keySet(); }
    public static List<Account> getRootNodes() {
        List<Account> list = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            // Roots are the accounts with no parent, whether hidden or not.
            if (a.getParent() == null) {
                list.add(a);
            }
        }
        return list;
    }
    public static List<Account> rootAccounts() { return getRootNodes(); }
    public static List<Account> topLevel() { return getRootNodes(); }

    public static Collection<Account> all() { return accounts.values(); }
    public static Collection<Account> boards() { return accounts.values(); }
    public static Collection<Account> getBoards() { return accounts.values(); }
    public static Account boardFor(String kind) { return find(kind); }
}
