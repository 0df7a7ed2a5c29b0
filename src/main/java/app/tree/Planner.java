/*
 * Builds a table of candidates, each keyed by a source object and a NamedItem, and answers
 * filtered aggregate queries over it. The constructor holds the table's monitor while it works. It
 * gathers enabled, unexpanded leaf nodes and fills the table from ledger cells, computed items and
 * per-kind lineage buckets. In the paid edition it also adds node bindings and batch candidates.
 * Each query first calls prepare, which loads the shared node set and the two bit sets, then walks
 * the cached result array. For that reason prepare and the loops that read its fields run under
 * the same lock. The static mode value decides which loop branches run.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Planner {
    /**
     * Filled lazily by getVariables and reused for the rest of the instance's life.
     */
    private List<Account> variables;
    /**
     * Set as the constructor's last step, once the table is filled.
     */
    private long startTime;
    /**
     * Keys are a source object (ledger cell, computed owner, lineage, binding or batch Key) plus a
     * NamedItem. Its monitor also guards the constructor and most public methods.
     */
    private final KeyedCache<Object, NamedItem, Candidate> table;

    /**
     * Task-queue leaves that are neither disabled nor expanded. prepare uses this as the node set
     * when no node is given.
     */
    private final List<TreeNode3> eligible;
    /**
     * Scratch node set rebuilt by every prepare call and read by the aggregation loops. Its
     * content is valid only under the table lock, right after prepare.
     */
    private final Set<TreeNode3> included = new HashSet<>();
    /**
     * Account bit indexes allowed by the last prepare call.
     */
    private final BitSet allowedVars = new BitSet();
    /**
     * NamedItem indexes allowed by the last prepare call.
     */
    private final BitSet allowedTypes = new BitSet();
    private final Session context;
    private final List<Column> sources;
    private final RecordIndex index;
    /**
     * Indexed by Category3 ordinal. A slot stays null when addForKind never ran for that kind or
     * returned early.
     */
    private final EntryBuckets[] bucketsByKind = new EntryBuckets[Category3.values().length];

    /**
     * Snapshot of the table values, built on the first getResults call and returned unchanged
     * afterwards.
     */
    private Candidate[] resultArray;
    /**
     * Options per AuditDetail and topic name, filled by getOrCreate.
     */
    private final KeyedCache<AuditDetail, String, Options> namedCache = new KeyedCache<>();

    /**
     * Per-session slot-index caches that addEdges reads. The static initializer creates the map
     * empty.
     */
    private static final Map<Session, ResultCache<TreeNode3, Account, NamedItem, SlotIndex>> overrides;
    /**
     * Shared by every instance, so setMode also changes how already-built planners run their
     * queries.
     */
    private static int mode = 0;
    /**
     * Three slots filled by the static initializer. Slot 0 is logged by reset, slot 1 is logged by
     * addEdges, and slot 2 is the node name addEdges matches.
     */
    private static final String[] lookupStrings;

    // Decodes the lookup strings at class load.
    static {
        // Sets the mode to 0, then walks the source text in slices. A leading character gives each
        // slice's length. Each character is XORed with 1 and with one of seven constants picked by
        // its position in the slice. Each finished slice is interned into the next parts slot.
        // Once the text is used up, parts and a fresh overrides map are published.
        String[] parts = new String[3];
        int index = 0;
        setMode(0);
        String text = "";
        int textLength = "".length();
        char mask = '\'';
        int pos = -1;
        outer:
        while (true) {
            // Both static finals are assigned on every exit path; this is the path taken when
            // there is no text at all.
            if (textLength == 0) { lookupStrings = parts; overrides = new HashMap<>(); break; }
            pos++;
            char[] slice = text.substring(pos, pos + mask).toCharArray();
            int sliceLength = slice.length;
            int rot = 0;
            int limit = sliceLength;
            char[] data = slice;
            int one = 1;
            int check;
            if (sliceLength <= 1) {
                check = 0;
            } else {
                check = 1;
            }
            while (true) {
                if (check == 0) {
                    int step = one;
                    char[] cur = data;
                    int cursor = rot;
                    while (true) {
                        char[] target = cur;
                        int idx = cursor;
                        int key = step;
                        char ch = cur[cursor];
                        int xorKey;
                        // rot counts characters already transformed in the current slice, so the
                        // key repeats every seven characters.
                        switch (rot % 7) {
                            case 0:
                                xorKey = 108;
                                break;
                            case 1:
                                xorKey = 7;
                                break;
                            case 2:
                                xorKey = 114;
                                break;
                            case 3:
                                xorKey = 16;
                                break;
                            case 4:
                                xorKey = 106;
                                break;
                            case 5:
                                xorKey = 112;
                                break;
                            default:
                                xorKey = 113;
                                break;
                        }
                        target[idx] = (char) (ch ^ (key ^ xorKey));
                        rot++;
                        if (one != 0) {
                            break;
                        }
                        step = one;
                        cur = data;
                        cursor = one;
                    }
                    check = 1;
                    continue;
                }
                int step = limit;
                char[] cur = data;
                int cursor = one;
                limit = step;
                // When rot reaches the slice length, the slice is stored. The next length
                // character is read, or the loop ends if the text is exhausted.
                if (step <= rot) {
                    String piece = new String(data).intern();
                    int idx = limit;
                    parts[index++] = piece;
                    if ((pos += mask) < textLength) {
                        mask = text.charAt(pos);
                        break;
                    }
                    lookupStrings = parts;
                    overrides = new HashMap<>();
                    break outer;
                }
                check = 0;
            }
        }
    }

    /**
     * Fills the table in a fixed order: edges for each eligible leaf, then bindings for each leaf
     * in the paid edition, computed items, per-kind buckets, and finally the batch in the paid
     * edition.
     */
    public Planner(Session context) {
        int mode = getMode();
        table = new KeyedCache<>();
        synchronized (table) {
            this.context = context;
            this.sources = context.getNetworkStatus().getColumns();
            this.index = context.getStatusMonitor();
            // The session's dialogs and the table are cleared before any entry is added.
            context.getDialogs().clear();
            table.clear();
            eligible = new ArrayList<>();
            Iterator iterator = context.getTaskQueue().getAllItems().iterator();
            boolean disabled;
            // Keeps nodes that are not disabled, not expanded and childless. When the queue runs
            // out, the AppEdition paid flag is stored in the same variable. With a non-zero mode
            // the loop stops at the first node without adding it.
            while (true) {
                if (iterator.hasNext()) {
                    TreeNode3 node = (TreeNode3) iterator.next();
                    disabled = node.isDisabled2();
                    if (mode != 0) {
                        break;
                    }
                    if (disabled || node.isExpanded() && mode == 0 || node.hasChildren() && mode == 0) {
                        continue;
                    }
                    eligible.add(node);
                    if (mode == 0) {
                        continue;
                    }
                }
                disabled = AppEdition.isPaid();
                break;
            }
            boolean paid = disabled;
            Iterator iterator1 = eligible.iterator();
            // addEdges runs for every eligible node, addForNode only when paid. indexAll runs once
            // after the loop.
            while (true) {
                if (iterator1.hasNext()) {
                    TreeNode3 node = (TreeNode3) iterator1.next();
                    addEdges(node, context.getViewHandler());
                    if (mode != 0) {
                        break;
                    }
                    if (paid) {
                        addForNode(node);
                    }
                    if (mode == 0) {
                        continue;
                    }
                }
                indexAll();
                break;
            }
            Category3[] kinds = Category3.values();
            int length = kinds.length;
            int idx = 0;
            boolean hasData;
            // addForKind runs only for kinds whose channel has data. At the end hasData takes the
            // paid flag, so addFromBatch runs only in the paid edition.
            while (true) {
                if (idx < length) {
                    Category3 kind = kinds[idx];
                    hasData = context.hasChannelData(kind);
                    if (mode != 0) {
                        break;
                    }
                    if (hasData) {
                        addForKind(kind);
                    }
                    idx++;
                    if (mode == 0) {
                        continue;
                    }
                }
                hasData = paid;
                break;
            }
            if (hasData) {
                addFromBatch();
            }
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds at most one candidate per selected account and selected item from the ledger cell for
     * node and account. Each candidate is stored under that cell and the item.
     */
    private void addEdges(TreeNode3 node, LedgerManager ledger) {
        int mode = getMode();
        String name = node.getNodeName();
        String[] lookupStrings = Planner.lookupStrings;
        // A node whose name matches lookup slot 2, ignoring case, is logged with the message in
        // slot 1.
        if (name.equalsIgnoreCase(lookupStrings[2])) {
            Logger.log(lookupStrings[1], node);
        }
        // The labelled while runs once per account; its break moves on to the next account.
        for (Object current : context.getSelectedVxList()) {
            loop:
            while (true) {
                Account account = (Account) current;
                Key cell = ledger.find(node, account);
                // Accounts whose cell is missing or has size zero or less are skipped. With a
                // non-zero mode only a missing cell is skipped.
                if (cell == null || cell.getSize().getValue() <= 0.0 && mode == 0) {
                    break;
                }
                for (NamedItem item : context.getSelectedList()) {
                    Candidate candidate = Position2.fromTrade(cell, item);
                    current = candidate;
                    if (mode != 0) {
                        continue loop;
                    }
                    // Items for which fromTrade gives null produce no entry.
                    if (current == null && mode == 0) {
                        continue;
                    }
                    Amount amount = candidate.getAmount();
                    // Drops candidates that have no amount, a zero value, a score under
                    // Messages.minScore() or a sample count under Messages.minSample(). For
                    // example, with a minimum sample of 5, a candidate counted 4 times is not
                    // stored.
                    if (amount == null || amount.getValue() == 0.0 && mode == 0 || amount.getScore() < Messages.minScore() && mode == 0 || candidate.getCount() < Messages.minSample() && mode == 0) {
                        continue;
                    }
                    table.put(cell, item, candidate);
                    // If this session has an override cache, the stored candidate takes its slot
                    // index from the cache entry for node, account and item.
                    ResultCache<TreeNode3, Account, NamedItem, SlotIndex> cache = overrides.get(context);
                    if (cache != null) {
                        candidate.setSlotIndex((SlotIndex) cache.get(node, account, item));
                    }
                    if (mode != 0) {
                        break;
                    }
                }
                if (mode != 0) {
                    return;
                }
                break;
            }
        }
    }

    /**
     * Adds a ComputedItem candidate for every registry target and each of its stat-key accounts.
     * Each is keyed by the candidate's owner and item, with the same amount, score and sample
     * filters as addEdges.
     */
    private void indexAll() {
        ModifierRegistry registry = context.getRefreshHandler();
        // modeCode gives 107 under the default mode, so the non-zero branches below run and every
        // target and account is visited.
        int modeCode = modeCode();
        Iterator iterator = registry.getTargets().iterator();
        int modeCopy = modeCode;
        outer:
        while (iterator.hasNext()) {
            Object current = iterator.next();
            while (true) {
                TreeNode3 node = (TreeNode3) current;
                Iterator iterator1 = registry.getStatKeys(node).iterator();
                while (true) {
                    if (iterator1.hasNext()) {
                        // ComputedItem.create may return null; such results are skipped.
                        Candidate candidate = ComputedItem.create(node, (Account) iterator1.next());
                        current = candidate;
                        if (modeCopy == 0) {
                            break;
                        }
                        if (current == null && modeCopy != 0) {
                            continue;
                        }
                        Amount amount = candidate.getAmount();
                        if (amount == null || amount.getValue() == 0.0 && modeCopy != 0 || amount.getScore() < Messages.minScore() && modeCopy != 0 || candidate.getCount() < Messages.minSample() && modeCopy != 0) {
                            continue;
                        }
                        table.put(candidate.getOwner(), candidate.getItem(), candidate);
                        if (modeCopy != 0) {
                            continue;
                        }
                    }
                    if (modeCopy == 0) {
                        return;
                    }
                    continue outer;
                }
            }
        }
    }

    /**
     * Builds one kind's bucket set in two passes. The first pass collects every child lineage
     * deeper than one level from the channel's entries. The second pass records, for each
     * collected lineage, an ItemLink and a LineageCell, and stores one DetailItem for each
     * registry entry that passes the filters.
     */
    private void addForKind(Category3 kind) {
        int modeCode = modeCode();
        EntryBook entryBook = context.getChannel(kind);
        int modeCopy = modeCode;
        // A channel with no entries, or with fewer than two default entries (for example exactly
        // one), gets no bucket. getEntries and findEntries then return empty results for that
        // kind.
        if (entryBook.getEntries().isEmpty()) {
            return;
        }
        if (entryBook.getEntriesOrDefault().size() < 2) {
            return;
        }
        EntryBuckets buckets = new EntryBuckets(null);
        bucketsByKind[kind.ordinal()] = buckets;
        Iterator iterator = entryBook.getEntries().iterator();
        outer:
        while (true) {
            int hasNext = iterator.hasNext() ? 1 : 0;
            Iterator iterator1;
            inner:
            while (true) {
                if (hasNext != 0) {
                    iterator1 = ((SlotEntry) iterator.next()).getChildren().iterator();
                    if (modeCopy == 0) {
                        break;
                    }
                    Iterator iterator2 = iterator1;
                    while (iterator2.hasNext()) {
                        Lineage lineage = (Lineage) iterator2.next();
                        // hasNext briefly holds the lineage depth; it is recomputed from the entry
                        // iterator before the next entry is read.
                        hasNext = lineage.getDepth();
                        if (modeCopy == 0) {
                            continue inner;
                        }
                        // Depth-1 children are left out; only depth 2 and deeper are collected.
                        if (hasNext > 1) {
                            EntryBuckets.getLinks(buckets).add(lineage);
                        }
                        if (modeCopy == 0) {
                            break;
                        }
                    }
                    if (modeCopy != 0) {
                        continue outer;
                    }
                }
                // The second pass walks the collected links in insertion order.
                iterator1 = EntryBuckets.getLinks(buckets).iterator();
                break;
            }
            Iterator iterator2 = iterator1;
            loop:
            while (true) {
                boolean hasNext1 = iterator2.hasNext();
                while (hasNext1) {
                    Lineage lineage = (Lineage) iterator2.next();
                    // pairs and items each gain one element per collected lineage, in the same
                    // order as links.
                    EntryBuckets.getPairs(buckets).add(new ItemLink(lineage.getOwnerKey(), lineage));
                    LineageCell cell = LineageCell.create(lineage);
                    EntryBuckets.getItems(buckets).add(cell);
                    List list = new ArrayList();
                    Iterator iterator3 = LookupRegistry.getEntries().iterator();
                    while (true) {
                        if (iterator3.hasNext()) {
                            NamedItem item = (NamedItem) iterator3.next();
                            DetailItem detail = DetailItem.create(lineage, item);
                            // Every detail reports to the lineage's cell, even one that is later
                            // dropped.
                            detail.setObserver(cell);
                            hasNext1 = Amount.isNonZero(detail.getAmount());
                            if (modeCopy == 0) {
                                break;
                            }
                            // A detail is kept when its amount is non-zero, its score is at least
                            // Messages.minScore() and its count is at least Messages.minSample().
                            if (!hasNext1 && modeCopy != 0 || detail.getAmount().getScore() < Messages.minScore() && modeCopy != 0 || detail.getCount() < Messages.minSample() && modeCopy != 0) {
                                continue;
                            }
                            list.add(detail);
                            // Kept details are keyed by the lineage itself, not by the LineageCell
                            // added to items.
                            table.put(lineage, item, detail);
                            if (modeCopy != 0) {
                                continue;
                            }
                        }
                        // Only the kept details become listeners; the list may be empty.
                        lineage.addListeners(list);
                        if (modeCopy == 0) {
                            return;
                        }
                        continue loop;
                    }
                }
                return;
            }
        }
    }

    /**
     * Only runs in the paid edition. For each ItemBinding the status index holds for the node, and
     * each selected item the binding counts, it stores either the binding's own entry or a
     * scheduled position, keyed by binding and item.
     */
    private void addForNode(TreeNode3 node) {
        int modeCode = modeCode();
        List list = index.getEntries(node);
        int modeCopy = modeCode;
        // A node without index entries adds nothing.
        if (list == null) {
            return;
        }
        Iterator iterator = list.iterator();
        outer:
        while (true) {
            int hasNext = iterator.hasNext() ? 1 : 0;
            while (hasNext != 0) {
                ItemBinding binding = (ItemBinding) iterator.next();
                Iterator iterator1 = context.getSelectedList().iterator();
                while (true) {
                    if (iterator1.hasNext()) {
                        NamedItem item = (NamedItem) iterator1.next();
                        hasNext = binding.countFor(item);
                        if (modeCopy == 0) {
                            break;
                        }
                        // Items the binding counts zero or fewer times are skipped.
                        if (hasNext <= 0 && modeCopy != 0) {
                            continue;
                        }
                        block:
                        {
                            // When the binding's item has no owner, getEntry is used and the
                            // schedule is skipped. Otherwise Position2.fromSchedule runs with the
                            // network columns. A null result from either path is not stored.
                            if (binding.getItem().getOwner() == null) {
                                BindingEntry entry = binding.getEntry(item);
                                if (entry != null) {
                                    table.put(binding, item, entry);
                                }
                                if (modeCopy != 0) {
                                    break block;
                                }
                            }
                            Position2 position = Position2.fromSchedule(binding, item, sources);
                            if (position != null) {
                                table.put(binding, item, position);
                            }
                        }
                        if (modeCopy != 0) {
                            continue;
                        }
                    }
                    if (modeCopy == 0) {
                        return;
                    }
                    continue outer;
                }
            }
            return;
        }
    }

    /**
     * Copies the session's menu-builder candidates into the table. Each is keyed by a new Key of
     * its node and account plus its item.
     */
    private void addFromBatch() {
        int mode = getMode();
        ItemRegistry2 batch = context.getMenuBuilder();
        int modeCopy = mode;
        // A missing or empty builder adds nothing.
        if (batch == null || batch.size() == 0) {
            return;
        }
        for (Candidate candidate : batch.getComponents()) {
            // Under the default mode, a candidate missing its node, account or item is skipped.
            // With a non-zero mode a null item is kept, and only the first candidate is copied.
            if (candidate.getNode() == null || candidate.getAccount() == null || candidate.getItem() == null && modeCopy == 0) {
                continue;
            }
            Key cell = new Key(candidate.getNode(), candidate.getAccount());
            table.put(cell, candidate.getItem(), candidate);
            if (modeCopy != 0) {
                break;
            }
        }
    }

    public Session getContext() {
        return context;
    }

    /**
     * For a LineageCell, the key is its getFormula value rather than the cell.
     */
    public Candidate lookup(Key cell, NamedItem item) {
        synchronized (table) {
            if (cell instanceof LineageCell) {
                return table.get(cell.getFormula(), item);
            }
            return table.get(cell, item);
        }
    }

    /**
     * Callers receive the cached array itself, not a copy, and each call after the first returns
     * that same array.
     */
    public Candidate[] getResults() {
        Candidate[] results;
        synchronized (table) {
            if (resultArray == null) {
                Collection collection = table.values();
                resultArray = new Candidate[collection.size()];
                resultArray = (Candidate[]) collection.toArray(resultArray);
            }
            results = resultArray;
        }
        return results;
    }

    /**
     * Returns ZERO for a disabled or expanded node, an account not marked in the tree, or an
     * unmarked item. Otherwise it prepares the filters, then sums the matches in sum mode or takes
     * their maximum.
     */
    public Amount evaluateSum(Column column, TreeNode3 node, Account account, NamedItem item) {
        synchronized (table) {
            if (node != null && (node.isDisabled2() || node.isExpanded())) {
                return Amount.ZERO;
            }
            if (account != null && !context.isMarkedInTree(account)) {
                return Amount.ZERO;
            }
            if (!context.isMarked(item)) {
                return Amount.ZERO;
            }
            // A null node stands for all eligible leaves and a null account for all marked
            // accounts, as set up by prepare.
            prepare(node, account, item);
            if (context.isSumMode()) {
                return combineAll(column);
            }
            return maxAll(column);
        }
    }

    /**
     * Same filters as evaluateSum, but rejected arguments give RatingLevel.BLANK. Amount2 values
     * are merged with Amount2.combine starting from null, so the result stays null when no
     * candidate passes.
     */
    public Amount2 combine(Column column, TreeNode3 node, Account account, NamedItem item) {
        int modeCode = modeCode();
        synchronized (table) {
            int modeCopy = modeCode;
            if (node != null && (node.isDisabled2() || node.isExpanded())) {
                return RatingLevel.BLANK;
            }
            if (account != null && !context.isMarkedInTree(account)) {
                return RatingLevel.BLANK;
            }
            if (!context.isMarked(item)) {
                return RatingLevel.BLANK;
            }
            prepare(node, account, item);
            Amount2 total = null;
            Candidate[] results = getResults();
            int length = results.length;
            int idx = 0;
            while (idx < length) {
                Candidate candidate = results[idx];
                block:
                {
                    // Under the default mode a candidate counts when its node is in included, its
                    // item index is allowed, and its account is either null or has an allowed bit.
                    if ((included.contains(candidate.getNode()) || modeCopy == 0) && (allowedTypes.get(candidate.getItem().getIndex()) || modeCopy == 0)) {
                        Amount2 value = candidate.getAmountFor2(column);
                        Account acc = candidate.getAccount();
                        // Account-less candidates are merged without a bit test; leaving the block
                        // keeps them from reaching allowedVars.
                        if (acc == null) {
                            total = Amount2.combine(total, value);
                            if (modeCopy != 0) {
                                break block;
                            }
                        }
                        if (allowedVars.get(acc.getBitIndex())) {
                            total = Amount2.combine(total, value);
                        }
                    }
                }
                idx++;
                if (modeCopy == 0) {
                    break;
                }
            }
            return total;
        }
    }

    /**
     * Sums the getTotalFor values of matching candidates into a double and wraps the sum with
     * Amount.of. combineAll uses getAmountFor instead. For example, matches with totals 2.5 and 4
     * give 6.5.
     */
    public Amount evaluate(Column column, TreeNode3 node, Account account, NamedItem item) {
        int modeCode = modeCode();
        synchronized (table) {
            int modeCopy = modeCode;
            if (node != null && (node.isDisabled2() || node.isExpanded())) {
                return Amount.ZERO;
            }
            if (account != null && !context.isMarkedInTree(account)) {
                return Amount.ZERO;
            }
            if (!context.isMarked(item)) {
                return Amount.ZERO;
            }
            prepare(node, account, item);
            double total = 0.0;
            Candidate[] results = getResults();
            int length = results.length;
            int idx = 0;
            Planner self;
            while (true) {
                if (idx < length) {
                    Candidate candidate = results[idx];
                    self = this;
                    // modeCopy is 107 under the default mode, so every result is visited.
                    if (modeCopy == 0) {
                        break;
                    }
                    block:
                    {
                        if ((self.included.contains(candidate.getNode()) || modeCopy == 0) && (allowedTypes.get(candidate.getItem().getIndex()) || modeCopy == 0)) {
                            double value = candidate.getTotalFor(column).getValue();
                            Account acc = candidate.getAccount();
                            if (acc == null) {
                                total += value;
                                if (modeCopy != 0) {
                                    break block;
                                }
                            }
                            if (allowedVars.get(acc.getBitIndex())) {
                                total += value;
                            }
                        }
                    }
                    idx++;
                    if (modeCopy != 0) {
                        continue;
                    }
                }
                self = this;
                break;
            }
            return Amount.of(self.context, total);
        }
    }

    /**
     * Loads the shared filters for one query: included nodes, allowed account bits and allowed
     * item indexes. Every query overwrites these same fields, so prepare must run under the table
     * lock right before its aggregation loop.
     */
    private void prepare(TreeNode3 node, Account account, NamedItem item) {
        int mode = getMode();
        included.clear();
        int modeCopy = mode;
        // A null node selects all eligible leaves; otherwise collectLeaves walks that node's
        // subtree.
        if (node == null) {
            included.addAll(eligible);
            if (modeCopy != 0) {
                collectLeaves(node);
            }
        } else {
            collectLeaves(node);
        }
        allowedVars.clear();
        block:
        {
            // A null account allows every marked account. Otherwise only that account's bit is
            // set, and only if the account is marked in the tree.
            if (account == null) {
                allowedVars.or(context.getMarkBits());
                if (modeCopy == 0) {
                    break block;
                }
            }
            if (context.isMarkedInTree(account)) {
                allowedVars.set(account.getBitIndex());
            }
        }
        allowedTypes.clear();
        // A null item allows the whole selection. Otherwise only the item's own index is set, and
        // only if the item is marked.
        if (item == null) {
            allowedTypes.or(context.getSelectionBits());
            if (modeCopy == 0) {
                return;
            }
        }
        if (context.isMarked(item)) {
            allowedTypes.set(item.getIndex());
        }
    }

    /**
     * Adds the enabled, unexpanded leaves under node and prunes any disabled or expanded subtree.
     * Under the default mode a node with children is not itself added. For example, a root with
     * one expanded child and one plain leaf child adds only that leaf.
     */
    private void collectLeaves(TreeNode3 node) {
        int modeCode = modeCode();
        if (!node.isDisabled2() && !node.isExpanded()) {
            if (node.hasChildren()) {
                for (TreeNode3 child : node.getChildren()) {
                    collectLeaves(child);
                    // modeCode is 107 under the default mode, so neither early exit fires and
                    // every child is visited.
                    if (modeCode == 0) {
                        return;
                    }
                    if (modeCode == 0) {
                        break;
                    }
                }
                if (modeCode != 0) {
                    return;
                }
            }
            included.add(node);
            return;
        }
    }

    /**
     * Adds the getAmountFor values of matching candidates with Amount.add, starting from ZERO.
     */
    private Amount combineAll(Column column) {
        Amount result = Amount.ZERO;
        int modeCode = modeCode();
        Candidate[] results = getResults();
        int length = results.length;
        int idx = 0;
        while (idx < length) {
            Candidate candidate = results[idx];
            block:
            {
                if ((included.contains(candidate.getNode()) || modeCode == 0) && (allowedTypes.get(candidate.getItem().getIndex()) || modeCode == 0)) {
                    Amount amount = candidate.getAmountFor(column);
                    Account acc = candidate.getAccount();
                    if (acc == null) {
                        result = Amount.add(context, result, amount);
                        if (modeCode != 0) {
                            break block;
                        }
                    }
                    if (allowedVars.get(acc.getBitIndex())) {
                        result = Amount.add(context, result, amount);
                    }
                }
            }
            idx++;
            if (modeCode == 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Takes the largest getAmountFor value among matching candidates, starting at 0.0, so the
     * result is never negative. For example, values -3 and 2 give 2, and only negative values give
     * 0.
     */
    private Amount maxAll(Column column) {
        double best = 0.0;
        int modeCode = modeCode();
        Candidate[] results = getResults();
        int length = results.length;
        int idx = 0;
        Planner self;
        while (true) {
            if (idx < length) {
                Candidate candidate = results[idx];
                self = this;
                if (modeCode == 0) {
                    break;
                }
                block:
                {
                    if ((self.included.contains(candidate.getNode()) || modeCode == 0) && (allowedTypes.get(candidate.getItem().getIndex()) || modeCode == 0)) {
                        double value = candidate.getAmountFor(column).getValue();
                        Account acc = candidate.getAccount();
                        if (acc == null) {
                            best = Math.max(best, value);
                            if (modeCode != 0) {
                                break block;
                            }
                        }
                        if (allowedVars.get(acc.getBitIndex())) {
                            best = Math.max(best, value);
                        }
                    }
                }
                idx++;
                if (modeCode != 0) {
                    continue;
                }
            }
            self = this;
            break;
        }
        return Amount.of(self.context, best);
    }

    /**
     * Builds the list once, then reuses it. It holds the accounts found in the results: first
     * those of the selected Vx list in its order, then those from TypeRegistry.getSortedNodes in
     * its order. The two passes are not de-duplicated, so an account present in both sequences is
     * added twice.
     */
    public List<Account> getVariables() {
        int modeCode = modeCode();
        List result;
        synchronized (table) {
            int modeCopy = modeCode;
            if (this.variables == null) {
                Set keys = new HashSet();
                Candidate[] results = getResults();
                int length = results.length;
                int idx = 0;
                while (true) {
                    block:
                    {
                        if (idx < length) {
                            // Null accounts of account-less candidates go into keys as well.
                            keys.add(results[idx].getAccount());
                            idx++;
                            if (modeCopy == 0) {
                                break block;
                            }
                            if (modeCopy != 0) {
                                continue;
                            }
                        }
                        this.variables = new ArrayList();
                    }
                    Iterator iterator = context.getSelectedVxList().iterator();
                    boolean contains = false;
                    int step;
                    while (true) {
                        if (iterator.hasNext()) {
                            Account account = (Account) iterator.next();
                            contains = keys.contains(account);
                            if (modeCopy == 0) {
                                step = 1;
                                break;
                            }
                            if (contains) {
                                this.variables.add(account);
                            }
                            if (modeCopy != 0) {
                                continue;
                            }
                        }
                        iterator = TypeRegistry.getSortedNodes().iterator();
                        step = 0;
                        break;
                    }
                    // Walks the sorted nodes in two steps: step 0 reads hasNext, step 1 takes one
                    // element and adds it when it is in keys.
                    while (true) {
                        if (step != 0) {
                            if (!contains) {
                                break;
                            }
                            Account account = (Account) iterator.next();
                            if (keys.contains(account)) {
                                this.variables.add(account);
                            }
                            if (modeCopy == 0) {
                                break;
                            }
                            step = 0;
                        } else {
                            contains = iterator.hasNext();
                            step = 1;
                        }
                    }
                    break;
                }
            }
            result = this.variables;
        }
        return result;
    }

    /**
     * Returns the bucket's live links list. For a kind with no bucket, getLinks throws on the null
     * slot, and the catch turns that into an empty list.
     */
    public List<Lineage> getEntries(Category3 kind) {
        synchronized (table) {
            try {
                return EntryBuckets.getLinks(bucketsByKind[kind.ordinal()]);
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Same fallback as getEntries, but over the bucket's LineageCell list. findEntries calls it
     * while holding the table lock.
     */
    private List<Key> rawEntries(Category3 kind) {
        try {
            return EntryBuckets.getItems(bucketsByKind[kind.ordinal()]);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns a new list of the kind's cells whose sheet and address are the very node and account
     * objects, compared by reference rather than equals.
     */
    public Collection<Key> findEntries(Category3 kind, TreeNode3 node, Account account) {
        int mode = getMode();
        synchronized (table) {
            int modeCopy = mode;
            List list = new ArrayList();
            for (Key cell : rawEntries(kind)) {
                if (cell.getSheet() == node && cell.getAddress() == account) {
                    list.add(cell);
                }
                if (modeCopy != 0) {
                    break;
                }
            }
            return list;
        }
    }

    /**
     * Logs lookup slot 0, then refreshes every cached candidate in place; the table and the result
     * array are kept.
     */
    public void reset() {
        synchronized (table) {
            Logger.log(Planner.lookupStrings[0]);
            Candidate[] results = getResults();
            for (Candidate candidate : results) {
                candidate.refresh();
            }
        }
    }

    /**
     * True when none of the constructor's sources stored an entry.
     */
    public boolean isEmpty2() {
        boolean empty;
        synchronized (table) {
            empty = table.isEmpty();
        }
        return empty;
    }

    /**
     * Caches one Options per node and topic name. On first use it creates the Options and applies
     * the topic's category condition, if the topic has one. Runs outside the table lock.
     */
    public Options getOrCreate(AuditDetail node, Topic topic) {
        String name = topic.getName();
        Options options = namedCache.get(node, name);
        if (options == null) {
            options = new Options(node);
            NodeCondition condition = topic.getCategory();
            if (condition != null) {
                condition.apply(options);
            }
            namedCache.put(node, name, options);
        }
        return options;
    }

    public static void setMode(int mode) {
        Planner.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Maps mode 0 to 107 and any other mode to 0. Methods that copy this value take their normal
     * path on non-zero, while methods that read getMode take it on 0, so by default both kinds run
     * their loops fully.
     */
    public static int modeCode() {
        if (getMode() == 0) {
            return 107;
        }
        return 0;
    }
}
