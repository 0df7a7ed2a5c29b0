package app.tree;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The unified filter picker. Tests items against the configured criteria.
 *
 * Picks items, does NOT modify them, does NOT compute values.
 */
class FilterCriteria {
	// Core references — the tree and its project for item lookups.
	private final AuditDetail session;
	private final Session store;

	// Depth limits.

	private int maxDepth = 1000;
    private int minDepth = -1;

    // Items to include and exclude.
    private Set<Item> includes;
    private Set<Item> excludes;

    private static final String warningText;

    // Item property flags.
    private boolean requireFirstFlag = false;
    private boolean requireSecondFlag = false;

    // Account and item type filters.
    private Collection<Account> allowedValues;
    private Collection<NamedItem> allowedTypes;

    /** Index built lazily when account or type filters are set. */
    private BindingRegistry resultIndex;
    private int matchMode = 0;

    /** Tags of which an item or one of its ancestors must have at least one. */
  private List<Tag> rules;

    static {
        warningText = decode("", 67);
    }

    /** Decodes the warning text. */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0: mask = 20; break;
                case 1: mask = 20; break;
                case 2: mask = 32; break;
                case 3: mask = 2; break;
                case 4: mask = 107; break;
                case 5: mask = 74; break;
                default: mask = 82; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    FilterCriteria(AuditDetail session) {
        this.session = session;
        this.store = session.getOwner();
    }

  void setMaxDepth(int maxDepth) {
        if (maxDepth > 0) { this.maxDepth = maxDepth;
            this.minDepth = -1;
        }
    }

    void setMinDepth(int minDepth) {
        if (minDepth < 0) return;
        this.maxDepth = -1;
        this.minDepth = minDepth;
    }

    void setRules(List<Tag> rules) {
        if (rules == null || rules.isEmpty()) return;
        this.rules = rules;
    }

    void setIncludes(Set<Item> includes) {
        if (includes == null || includes.isEmpty()) return;
        this.includes = includes;
    }

    void setExcludes(Set<Item> excludes) {
        if (excludes == null || excludes.isEmpty()) return;
        this.excludes = excludes;
    }

    public void setMatchMode(int mode) {
        this.matchMode = mode;
    }

    void requireFirst() {
        this.requireFirstFlag = true;
    }

    void requireSecond() {
        this.requireSecondFlag = true;
    }

    public void setAllowedValues(Collection<Account> accountIds) {
        if (accountIds == null || accountIds.isEmpty()) return;
        this.allowedValues = accountIds;
    }

    public void setAllowedTypes(Collection<NamedItem> types) {
        if (types == null || types.isEmpty()) return;
        this.allowedTypes = types;
    }

    // ================================================================
    // Filtering — the core loop
    // ================================================================

    /** The tree this filter is bound to. */
    AuditDetail getSession() { return session; }

    /**
     * Tests an item against all configured criteria.
     * Returns true if the item passes all filters.
     */
    boolean matches(Item item) {
        // --- Depth limits ---
        if (maxDepth >= 0 && item.getDepth() > maxDepth) return false;
        if (minDepth >= 0 && item.getHeight() > minDepth) return false;

        if (requireFirstFlag && !item.isFirst()) return false;
        if (requireSecondFlag && !item.isSecond()) return false;

        if (matchMode == 1 && session.getPolicy().check(item) == Visibility.NO) return false;
        if (matchMode == 2 && session.getPolicy().check(item) != Visibility.NO) return false;

        // --- Tags and name matching ---

        boolean ruleMatch = rules == null;
        boolean includeMatch = includes == null;

        for (Item i = item; i != null; i = i.getParent()) {
            TagSet nts = i.getTags(session);
            ruleMatch |= matchesAnyRule(nts, rules);
            includeMatch |= includes != null && includes.contains(i);
            if (excludes != null && excludes.contains(i)) return false;
        }

        if (!includeMatch || !ruleMatch) return false;

        // --- Value and type filters ---
        if (allowedValues == null && allowedTypes == null) return true;
        if (resultIndex == null) buildIndex();
        return resultIndex.get(item) != null;

    }

    /** Checks if a tag has at least one of the given values. An empty value list means "accept anything". */
    private boolean matchesAnyRule(TagSet tg, List<Tag> values) {
        if (values == null || values.isEmpty()) return true;
        for (Tag nt : values)
            if (tg.contains(nt)) return true;
        return false;
    }

    /** Builds the result index from the candidates that pass the configured value and type filters. */
    private void buildIndex() {
        CandidateList cl;
        if (AppEdition.isStandard()) cl = new CandidateList(java.util.Arrays.asList(store.getDataCache().getResults()));
        else cl = new CandidateList(java.util.Arrays.asList(store.getStateCache().getResults()));

        for (Iterator<Candidate> iter = cl.iterator(); iter.hasNext(); ) {
            Candidate entry = iter.next();
            Account accountId = entry.getAccount();
            if (allowedValues != null && accountId != null) if (!allowedValues.contains(accountId)) cl.remove(entry);
            NamedItem nt = entry.getItemType();
            if (allowedTypes != null && nt != null && !allowedTypes.contains(nt)) cl.remove(entry);
        }

        resultIndex = new BindingRegistry(Session2.getRootCatalog(), session, cl);
        if (cl.isEmpty()) Logger.warn(warningText);
    }

}
