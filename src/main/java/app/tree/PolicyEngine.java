/*
 * Computes, caches and edits the verdicts, severities and scores of a tree of items in one
 * context, column by column. Reads go through lookupRecord. It caches one verdict per column and
 * item, and it builds a parent's verdict from its children in the way getMode picks for the item's
 * kind. getStatus, getScore, evaluateBetween and fill all build on that lookup. Writes (update,
 * propagateUpdate, apply) go to the event tracker and then call finish, which clears the cached
 * verdict maps before flushing the tracker, so later reads compute again. The binding registry
 * behind computeRating is built lazily and is dropped when candidates change or prepare runs.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PolicyEngine
extends SearchNode {
    /**
     * Source of the context, and of the isAllowed filter that every read and write path checks;
     * prepare runs it.
     */
    private final UsageMarker store;
    /**
     * The context that every policy, access and tracker call is scoped to; taken from the store at
     * construction.
     */
    private final AuditDetail context;
    private final EventBus tracker;
    private final EditorSet resolver;
    private final String label;
    /**
     * Extra candidates for the binding registry; may stay null until addCandidate creates the
     * list.
     */
    private CandidateList candidates;
    /**
     * Set to true by apply, update and restore, and reported by isEnabled; no method here sets it
     * back to false.
     */
    private boolean dirty = false;
    private boolean redirectDisabled;
    /**
     * Built on first use by getSession; addCandidate and prepare set it to null so the next
     * getSession builds it again.
     */
    private BindingRegistry bindingRegistry;
    /**
     * Verdict cache keyed first by column and then by item; collectVerdicts adds the inner maps,
     * lookupRecord fills them, and finish clears them.
     */
    private final Map<Column, Map<Item, Verdict>> verdicts;
    /**
     * Read by index 0 to 5, as log messages and as the label describeNode returns for a placement
     * below the node.
     */
    private static final String[] strings;

    // Decodes the string table from its encoded chunks.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 26;
        int offset = -1;
        int key = 95;
        boolean secondPart = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 68;
                        break;
                    case 1:
                        salt = 35;
                        break;
                    case 2:
                        salt = 15;
                        break;
                    case 3:
                        salt = 107;
                        break;
                    case 4:
                        salt = 27;
                        break;
                    case 5:
                        salt = 55;
                        break;
                    default:
                        salt = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 3;
            offset = -1;
            key = 101;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Returns the same exception unchanged, so each throw site rethrows the original object.
     */
    private static Exception wrap(Exception exception) {
        return exception;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown as-is
     * without a throws clause on the caller.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Builds the item store from the slot and tree, then delegates with no extra candidates.
     */
    public PolicyEngine(AuditDetail menuSlot, MenuTree2 itemTree) {
        this(UsageMarker.create(menuSlot, itemTree), null);
    }

    public PolicyEngine(UsageMarker itemStore) {
        this(itemStore, null);
    }

    /**
     * The tracker and resolver come from the inherited owner and the label from the context's
     * name, so these reads must stay after the super call and the store assignment.
     */
    public PolicyEngine(UsageMarker itemStore, CandidateList handlerList) {
        super(itemStore.getGraph());
        this.candidates = handlerList;
        this.store = itemStore;
        this.context = itemStore.getContext();
        this.tracker = this.owner.getModules();
        this.resolver = this.owner.getLifecycle();
        this.label = this.context.getName();
        this.verdicts = new HashMap<Column, Map<Item, Verdict>>();
    }

    @Override
    public String toString() {
        return this.label;
    }

    @Override
    public Session getOwner() {
        return this.owner;
    }

    /**
     * Reads the visibility of the item from the page cell that belongs to this engine's context.
     */
    public Visibility lookupVerdict(Item item, Page table) {
        return table.getCell(this.context).stateOf(item);
    }

    /**
     * Called after every write so that no verdict cached before the change is served afterwards;
     * the tracker is flushed only after the maps are cleared.
     */
    @Override
    public void finish() {
        int n = SearchNode.guardSentinel();
        for (Map<Item, Verdict> map : this.verdicts.values()) {
            map.clear();
            if (n == 0) {
                return;
            }
            if (n == 0) break;
        }
        this.tracker.flush();
    }

    /**
     * Returns HERE when the resolver places the item in this context, BELOW when a descendant is
     * placed, and NONE otherwise, including for an edge with no group or a group with no children.
     */
    public Position getPlacement(Node2 edge) {
        int n = SearchNode.guardSentinel();
        Item item = edge.getGroup();
        if (item == null) {
            return Position.NONE;
        }
        Position position = this.resolver.locate(this.context, item);
        if (position == Position.HERE) {
            return position;
        }
        if (!item.hasChildren()) {
            return Position.NONE;
        }
        Position position2;
        for (Item item2 : item.getChildren()) {
            position2 = this.getPlacement(item2);
            if (n == 0) {
                return position2;
            }
            // The loop stops at the first child whose placement is not NONE; for example, a
            // grandchild placed HERE makes its parent BELOW, and that makes this item BELOW too.
            if (position2 != Position.NONE) {
                return Position.BELOW;
            }
            if (n == 0) break;
        }
        return Position.NONE;
    }

    /**
     * Maps placement to text: an empty string for NONE, the resolver's label for HERE, and the
     * fixed table entry for BELOW.
     */
    public String describeNode(Node2 edge) {
        Position position = this.getPlacement(edge);
        if (position == Position.NONE) {
            return "";
        }
        if (position == Position.HERE) {
            return this.resolver.labelFor(this.context, edge);
        }
        return strings[4];
    }

    @Override
    public AuditDetail getTarget() {
        return this.context;
    }

    public UsageMarker getStore() {
        return this.store;
    }

    /**
     * Built on first use: with no candidates it takes the context's own cache helper, otherwise a
     * new registry over the root catalog, the context and the candidates.
     */
    public BindingRegistry getSession() {
        int n = SearchNode.getGuardState();
        if (this.bindingRegistry == null) {
            if (this.candidates == null || this.candidates.isEmpty()) {
                this.bindingRegistry = this.context.getCacheHelper();
                if (n == 0) return this.bindingRegistry;
            }
            this.bindingRegistry = new BindingRegistry(Registry2.getRootCatalog(), this.context, this.candidates);
        }
        return this.bindingRegistry;
    }

    /**
     * Returns null for a null edge or when the lookup fails; a failed lookup is logged, not
     * thrown.
     */
    @Override
    public Rating computeRating(Node2 edge) {
        try {
            try {
                if (edge == null) {
                    return null;
                }
            }
            catch (Exception exception) {
                throw PolicyEngine.wrap(exception);
            }
            try {
                // An edge that is not an Item throws ClassCastException here, which the catch
                // below logs before returning null.
                Item item = (Item)edge;
                return this.getSession().get(item);
            }
            catch (Exception exception) {
                Logger.log(exception);
                return null;
            }
        }
        catch (Throwable throwable) {
            // Only exceptions thrown outside the inner catch reach this point, and they leave
            // unchanged through rethrow.
            throw PolicyEngine.rethrow(throwable);
        }
    }

    public boolean isEnabled() {
        return this.dirty;
    }

    /**
     * SOME when the item itself is in the context, OVER_SOME when some descendant is, and NONE
     * when neither is.
     */
    @Override
    public Status kindOf(Item item) {
        int n = SearchNode.guardSentinel();
        if (item.isInContext(this.context)) {
            return Status.SOME;
        }
        Status status;
        for (Item item2 : item.getChildren()) {
            status = this.kindOf(item2);
            if (n == 0) {
                return status;
            }
            if (status != Status.NONE) {
                return Status.OVER_SOME;
            }
            if (n == 0) break;
        }
        return Status.NONE;
    }

    @Override
    public Status kindOf(Node3 statusTable) {
        return null;
    }

    /**
     * Refills the scores held in the item's method slot for this context.
     */
    public void invalidate(Item item) {
        this.context.getMethodSlot(item).fillScores();
    }

    /**
     * Uses -2.0 as the no-score value for excluded, unrated or flagged items. Parents are averaged
     * in mode 0 and otherwise take the highest child score; leaves compare their levels in the two
     * columns through ratio.
     */
    @Override
    public double computeScore(Item item, Column column, Column column2) {
        if (item.isExcluded()) {
            return -2.0;
        }
        Rating score = this.computeRating(item);
        if (score == null) {
            return -2.0;
        }
        if (score.isFlagged()) {
            return -2.0;
        }
        if (item.hasChildren()) {
            if (this.getMode(item) == 0) {
                return this.averageScore(item, column, column2);
            }
            return this.maxScore(item, column, column2);
        }
        return this.ratio(item, column, column2);
    }

    /**
     * Returns -3.0 when the first column's level is UNK, 1.0 when it ranks at or above the second,
     * and otherwise the ratio of their weights, clamped at zero.
     */
    private float ratio(Item item, Column fromIndex, Column target) {
        ApiLevel appearance = this.getStatus(item, fromIndex);
        if (appearance == ApiLevel.UNK) {
            return -3.0f;
        }
        ApiLevel appearance2 = this.getStatus(item, target);
        // Ordinal order decides before the weights are read, so a level at or past the target
        // always scores exactly 1.0.
        if (appearance.ordinal() >= appearance2.ordinal()) {
            return 1.0f;
        }
        float f = Math.max(appearance.getWeight(), 0.0f);
        float f2 = Math.max(appearance2.getWeight(), 0.0f);
        if (f2 == 0.0f) {
            return -2.0f;
        }
        // For example, weights 0.5 and 2.0 give 0.25; a target weight of zero or below gives -2.0
        // rather than a division by zero.
        return f / f2;
    }

    /**
     * Sets the item's state to the given flag through the tracker, or through the context's
     * resolved policy when the tracker is null.
     */
    @Override
    public void apply(VisibilityTracker tracker, Node2 edge, boolean bl) {
        if (tracker == null) {
            tracker = this.context.resolvePolicy(tracker);
        }
        try {
            tracker.setItemState(edge.getGroup(), bl);
            this.finish();
            this.dirty = true;
        }
        catch (Exception exception) {
            // A failure skips finish and the dirty flag because both come after the failing call
            // in the try block.
            Logger.log(strings[3], edge);
        }
    }

    /**
     * Toggles the item's state: it becomes true when the tracker currently reports NO, and false
     * in every other case.
     */
    @Override
    public void apply(VisibilityTracker tracker, Node2 edge) {
        if (tracker == null) {
            tracker = this.context.resolvePolicy(tracker);
        }
        try {
            Item item = edge.getGroup();
            boolean bl;
            Logger.log(strings[5], (Object) item.getTitle());
            bl = tracker.stateOf(item) == Visibility.NO;
            // The write goes through the context's resolved policy for the tracker, not through
            // the tracker argument itself.
            this.context.resolvePolicy(tracker).setItemState(item, bl);
            this.finish();
            this.dirty = true;
        }
        catch (Exception exception) {
            Logger.log(strings[2], edge);
        }
    }

    /**
     * Reports a change to the item in the column, then drops the cached verdicts and marks the
     * engine dirty.
     */
    @Override
    public void update(Item item, Column column) {
        this.tracker.notifyChange(this.context, column, item);
        this.finish();
        this.dirty = true;
    }

    /**
     * Appends one score to the report, creating the report when null, and always returns the
     * report even when the lookup fails.
     */
    @Override
    public FillResult fill(FillResult report, Node2 edge, Column column, MaturityLevel mode) {
        if (report == null) {
            report = new FillResult();
        }
        // A hidden column forces MATURITY, so it can never take the COMPLIANCE branch below.
        if (column.isHidden()) {
            mode = MaturityLevel.MATURITY;
        }
        try {
            Item item = edge.getGroup();
            this.owner.trackCall();
            // COMPLIANCE adds -1.0 without reading any verdict; averageScore and maxScore count
            // -1.0 as 0.
            if (mode == MaturityLevel.COMPLIANCE) {
                return report.addScore(-1.0);
            }
            Verdict verdict = this.wrapRecord(item, column).getVerdict();
            report.addScore(Mode.forLevel(mode).render(item, verdict));
            return report;
        }
        catch (Exception exception) {
            // Any failure from the group, the call tracking or the rendering adds 0.0 instead of
            // propagating.
            return report.addScore(0.0);
        }
    }

    @Override
    public void reset() {
        Logger.log(strings[0]);
    }

    /**
     * Only marks the engine dirty; no cache is cleared here.
     */
    @Override
    public void restore() {
        this.dirty = true;
    }

    /**
     * Drops the built registry first so the next getSession includes the new candidate.
     */
    @Override
    public void addCandidate(Candidate candidate) {
        int n = SearchNode.getGuardState();
        this.bindingRegistry = null;
        if (this.candidates == null) {
            this.candidates = new CandidateList(new Candidate[]{candidate});
            if (n == 0) return;
        }
        this.candidates.add(candidate);
    }

    /**
     * Clears the context's helper caches and the registry before running the store, so the
     * registry is rebuilt after the run.
     */
    @Override
    public void prepare() {
        this.context.clearHelperCaches();
        this.bindingRegistry = null;
        this.store.execute();
    }

    /**
     * Items of kind ordinal 3 are never allowed; all others are decided by the store. The edge
     * must be an Item or the cast throws.
     */
    @Override
    public boolean isAllowed(Node2 edge) {
        Item item = (Item)edge;
        if (item.getKind().ordinal() == 3) {
            return false;
        }
        return this.store.isKept(item);
    }

    /**
     * Uses the owner's filter set, a separate check from the store filter in isAllowed;
     * getStatusOf requires both.
     */
    boolean isPermitted(Item item) {
        return this.owner.getFilterSet().isKept(item);
    }

    /**
     * Returns the cache entry of the item's method slot in this context as its tags.
     */
    @Override
    public TagSet buildTags(Node2 edge) {
        Item item = (Item)edge;
        return this.context.getMethodSlot(item).getCacheEntry();
    }

    @Override
    public CostNode getCostNode() {
        return null;
    }

    @Override
    public PolicyEngine getPolicyEngine() {
        return this;
    }

    // Items are filtered by the item store; there is no node filter.
    @Override
    public BaseShrinker getShrinker() {
        return null;
    }

    public TabModel getDefaults() {
        return null;
    }

    /**
     * Failures while invalidating are swallowed, so a refresh never throws to the caller.
     */
    @Override
    public void refreshNode(Node2 edge) {
        try {
            this.invalidate(edge.getGroup());
        }
        catch (Exception exception) {
        }
    }

    /**
     * A null range gives null; otherwise the range's lower and upper columns are compared through
     * evaluateBetween.
     */
    public Severity evaluateFor(Item item, RangeSpec tieBreaker) {
        if (tieBreaker == null) {
            return null;
        }
        return this.evaluateBetween(item, tieBreaker.getLower(), tieBreaker.getUpper());
    }

    /** The level cell of the item in the column: its appearance, pending (state 2) while its verdict is unknown. */
    public Cell3 evaluateFor(Item item, Column column) {
        return Cell3.of(this.getStatusOf(item, column), false, ApiLevel.isPending(this.getStatus(item, column)) ? 2 : 0);
    }

    /**
     * Checks run in a fixed order: kind 3 gives NONE, a policy of NO gives NA, and an access code
     * of 1 in either visible column gives NA. After that, parents merge their children by mode and
     * leaves compare their two levels.
     */
    public Severity evaluateBetween(Item item, Column fromIndex, Column target) {
        try {
            // An exception from getKind, for example a NullPointerException for a null item, skips
            // the NA catch below and leaves the method unchanged.
            try {
                if (item.getKind().ordinal() == 3) {
                    return Severity.NONE;
                }
            }
            catch (Exception exception) {
                throw PolicyEngine.wrap(exception);
            }
            try {
                if (this.context.getPolicy().isAllowed(item) == Visibility.NO) {
                    return Severity.NA;
                }
                // Hidden columns skip the access check; an exception from a check is rethrown
                // inside the outer try, so it ends as NA.
                if (!fromIndex.isHidden()) {
                    try {
                        if (this.context.checkMethodAccess(item, fromIndex) == 1) {
                            return Severity.NA;
                        }
                    }
                    catch (Exception exception) {
                        throw PolicyEngine.wrap(exception);
                    }
                }
                if (!target.isHidden()) {
                    try {
                        if (this.context.checkMethodAccess(item, target) == 1) {
                            return Severity.NA;
                        }
                    }
                    catch (Exception exception) {
                        throw PolicyEngine.wrap(exception);
                    }
                }
                // Mode 0 takes the minimum over the children, mode 1 the maximum, mode 2 goes to
                // evaluateBranch, and mode 3 gives NONE.
                if (item.hasChildren()) {
                    int n = this.getMode(item);
                    if (n == 0) {
                        return this.mergeAllOr(item, fromIndex, target);
                    }
                    if (n == 1) {
                        return this.mergeAllAnd(item, fromIndex, target);
                    }
                    if (n == 2) {
                        return this.evaluateBranch(item, fromIndex, target);
                    }
                    return Severity.NONE;
                }
                // A leaf with no rating gives NONE before any level is read.
                if (this.computeRating(item) == null) {
                    return Severity.NONE;
                }
                ApiLevel appearance = this.getStatus(item, fromIndex);
                if (appearance.isNotApplicable()) {
                    return Severity.NA;
                }
                if (appearance.isIgnored()) {
                    return Severity.IGNORED;
                }
                // Only a level that is neither not-applicable nor ignored reaches the comparison
                // against the target column.
                return LevelUtils.compareLevels(appearance, this.getStatus(item, target));
            }
            catch (Exception exception) {
                // Any failure inside the checks or the merges is reported as NA, not thrown.
                return Severity.NA;
            }
        }
        catch (Throwable throwable) {
            throw PolicyEngine.rethrow(throwable);
        }
    }

    /**
     * Folds the children's severities with minLevel; the accumulator starts at null, so a parent
     * with no children gives null.
     */
    private Severity mergeAllOr(Item item, Column fromIndex, Column target) {
        int n = SearchNode.guardSentinel();
        Severity severity = null;
        Severity merged;
        for (Item item2 : item.getChildren()) {
            merged = LevelUtils.minLevel(severity, this.evaluateBetween(item2, fromIndex, target));
            if (n == 0) {
                return merged;
            }
            severity = merged;
            if (n == 0) break;
        }
        return severity;
    }

    /**
     * Same fold as mergeAllOr but with maxLevel; a parent with no children also gives null.
     */
    private Severity mergeAllAnd(Item item, Column fromIndex, Column target) {
        int n = SearchNode.guardSentinel();
        Severity severity = null;
        Severity merged;
        for (Item item2 : item.getChildren()) {
            merged = LevelUtils.maxLevel(severity, this.evaluateBetween(item2, fromIndex, target));
            if (n == 0) {
                return merged;
            }
            severity = merged;
            if (n == 0) break;
        }
        return severity;
    }

    /**
     * Reads the mode again; in mode 2 the item is swapped for the tracker's redirect target in
     * this context, and that target is evaluated instead.
     */
    private Severity evaluateBranch(Item item, Column fromIndex, Column target) {
        int n = this.getMode(item);
        if (n == 0) {
            return this.evaluateBetween(item, fromIndex, target);
        }
        if (n == 1) {
            return this.mergeAllAnd(item, fromIndex, target);
        }
        if (n == 2) {
            return this.evaluateBetween(this.tracker.resolve(item, this.getTarget(), fromIndex), fromIndex, target);
        }
        return Severity.NONE;
    }

    /**
     * NA when the item is excluded, rejected by the owner's filter set or rejected by isAllowed;
     * otherwise the tracker's appearance for this context and column.
     */
    public ApiLevel getStatusOf(Item item, Column column) {
        if (item.isExcluded()) {
            return ApiLevel.NA;
        }
        if (!this.isPermitted(item)) {
            return ApiLevel.NA;
        }
        if (!this.isAllowed(item)) {
            return ApiLevel.NA;
        }
        return this.tracker.appearanceOf(this.context, column, item);
    }

    /**
     * Returns the cached verdict when present. A miss is computed, stored in the cache and
     * returned. Any exception is logged and gives DEFAULT.
     */
    public Verdict lookupRecord(Item item, Column column) {
        int n = SearchNode.getGuardState();
        try {
            if (item.getKind().ordinal() == 3) {
                return Verdict.NONE_VALUE;
            }
            // A reference is swapped for its target before any other check, so the reference and
            // its target share one cache entry.
            if (item instanceof ReferenceNode) {
                item = ((ReferenceNode)item).resolve();
                if (item == null) {
                    return Verdict.NONE_VALUE;
                }
            }
            // Excluded items, a null column and items rejected by isAllowed give DEFAULT without
            // touching the cache.
            if (item.isExcluded()) {
                return Verdict.DEFAULT;
            }
            if (column == null) {
                return Verdict.DEFAULT;
            }
            if (!this.isAllowed(item)) {
                return Verdict.DEFAULT;
            }
            Verdict verdict = this.collectVerdicts(column).get(item);
            if (verdict != null) {
                return verdict;
            }
            // On a visible column, an access code of 1 fixes the verdict as NOT_APPLICABLE, so it
            // is never derived from children.
            if (!column.isHidden()) {
                try {
                    if (this.context.checkMethodAccess(item, column) == 1) {
                        verdict = Verdict.NOT_APPLICABLE;
                    }
                }
                catch (Exception exception) {
                    throw PolicyEngine.wrap(exception);
                }
            }
            // Parents derive their verdict through computeRecordFor, which looks up each child in
            // turn; leaves ask the item itself.
            if (verdict == null) {
                if (item.hasChildren()) {
                    verdict = this.computeRecordFor(item, column);
                    if (n != 0) {
                        verdict = item.computeVerdict(this.context, column);
                    }
                } else {
                    verdict = item.computeVerdict(this.context, column);
                }
            }
            // A null result is stored, but HashMap.get reads it back as a miss, so it is computed
            // again on the next lookup.
            this.collectVerdicts(column).put(item, verdict);
            return verdict;
        }
        catch (Exception exception) {
            Logger.log(exception);
            return Verdict.DEFAULT;
        }
    }

    /**
     * Builds one verdict for all items of the tree that are shown for the owner, with the same
     * rules as combineChildren.
     */
    public Verdict collectRecord(MenuTree2 itemTree, Column column) {
        int n = SearchNode.guardSentinel();
        if (column == null) {
            return Verdict.DEFAULT;
        }
        boolean bl = true;
        VerdictCollector data = new VerdictCollector(this.owner);
        for (Item item : itemTree.getItemsFor(this.owner)) {
            boolean bl2 = this.isAllowed(item);
            if (n == 0) {
                bl = bl2;
                break;
            }
            if (!bl2 && n != 0) continue;
            Verdict verdict = this.lookupRecord(item, column);
            if (verdict == null && n != 0) continue;
            // One blocked verdict ends the scan at once and gives BLOCKED for the whole tree.
            if (Verdict.isBlocked(verdict)) {
                return Verdict.BLOCKED;
            }
            if (Verdict.isDefault(verdict) && n != 0) continue;
            bl = false;
            data.add(item, verdict);
        }
        // When no item contributed, because each was rejected, null or DEFAULT, the result is
        // DEFAULT rather than an empty collection.
        if (bl) {
            return Verdict.DEFAULT;
        }
        return data.build();
    }

    /**
     * Creates the inner map for a column on first use, so callers can always read from and write
     * to the result.
     */
    private Map<Item, Verdict> collectVerdicts(Column column) {
        return this.verdicts.computeIfAbsent(column, column2 -> new HashMap<>());
    }

    // Mode: 0 combines all children, 1 takes the strongest child, 2 follows the redirect, 3 is skipped.
    private Verdict computeRecordFor(Item item, Column column) {
        if (column == null) {
            return Verdict.DEFAULT;
        }
        int n = this.getMode(item);
        if (n == 3) {
            return Verdict.DEFAULT;
        }
        if (n == 0) {
            return this.combineChildren(item, column);
        }
        if (n == 1) {
            return this.maxChildRecord(item, column);
        }
        if (n == 2) {
            return this.computeRedirected(item, column);
        }
        return Verdict.NONE_VALUE;
    }

    /**
     * Feeds each allowed child's verdict into a collector; null and DEFAULT verdicts are skipped,
     * a blocked child gives BLOCKED, and no contributors gives DEFAULT.
     */
    private Verdict combineChildren(Item item, Column column) {
        int n = SearchNode.getGuardState();
        if (column == null) {
            return Verdict.DEFAULT;
        }
        boolean bl = true;
        VerdictCollector data = new VerdictCollector(this.owner);
        for (Item child : item.getChildren()) {
            boolean allowed = this.isAllowed(child);
            if (n != 0) {
                bl = allowed;
                break;
            }
            if (!allowed && n == 0) continue;
            Verdict verdict = this.lookupRecord(child, column);
            if (verdict == null && n == 0) continue;
            if (Verdict.isBlocked(verdict)) {
                return Verdict.BLOCKED;
            }
            if (Verdict.isDefault(verdict) && n == 0) continue;
            bl = false;
            data.add(child, verdict);
        }
        if (bl) {
            return Verdict.DEFAULT;
        }
        return data.build();
    }

    /**
     * Picks the child verdict with the highest rank score, skipping kind 3, rejected, null and
     * DEFAULT children; a blocked child gives BLOCKED.
     */
    private Verdict maxChildRecord(Item item, Column column) {
        int n = SearchNode.getGuardState();
        if (column == null) {
            return Verdict.DEFAULT;
        }
        boolean bl = true;
        Verdict best = Verdict.NONE_VALUE;
        for (Item child : item.getChildren()) {
            int kind = child.getKind().ordinal();
            if (n != 0) {
                bl = kind != 0;
                break;
            }
            if (kind == 3 && n == 0 || !this.isAllowed(child) && n == 0) continue;
            Verdict verdict = this.lookupRecord(child, column);
            if (verdict == null && n == 0 || Verdict.isDefault(verdict) && n == 0) continue;
            bl = false;
            if (Verdict.isBlocked(verdict)) {
                return Verdict.BLOCKED;
            }
            // The comparison is strict, so of equal scores the first child wins; for example,
            // scores 0.4, 0.7 and 0.7 keep the second child's verdict.
            if (Verdict.toRank(verdict).score() > Verdict.toRank(best).score()) {
                best = verdict;
            }
        }
        // When no child counted, the result is DEFAULT rather than the starting NONE_VALUE.
        if (bl) {
            return Verdict.DEFAULT;
        }
        return best;
    }

    /**
     * Looks up the verdict of the tracker's redirect target for this context and column, and
     * returns it through scaled(3).
     */
    private Verdict computeRedirected(Item item, Column column) {
        if (column == null) {
            return Verdict.DEFAULT;
        }
        Item item2 = this.tracker.resolve(item, this.context, column);
        if (item2 == null) {
            // With no redirect target, the strongest child's verdict is used instead.
            return this.maxChildRecord(item, column);
        }
        Verdict verdict = this.lookupRecord(item2, column);
        if (verdict == null) {
            return null;
        }
        return verdict.scaled(3);
    }

    /**
     * Pairs the item's looked-up verdict with a null first component.
     */
    public Cell4 wrapRecord(Item item, Column column) {
        Verdict verdict = this.lookupRecord(item, column);
        return new Cell4(null, verdict);
    }

    /**
     * Does nothing for a null item, a hidden item or column, a context that cannot be edited, an
     * inactive column, kind 3, or an item rejected by isAllowed. For a parent, the mode and the
     * new appearance decide how the change reaches its children.
     */
    public void update(Item item, Column column, ApiLevel appearance, boolean bl) {
        int n = SearchNode.guardSentinel();
        if (item == null) {
            return;
        }
        if (item.isHidden()) {
            return;
        }
        if (column.isHidden()) {
            return;
        }
        if (!this.context.isEditable()) {
            return;
        }
        if (!column.isActive()) {
            return;
        }
        if (item.getKind().ordinal() == 3) {
            return;
        }
        if (!this.isAllowed(item)) {
            return;
        }
        if (item.hasChildren()) {
            int n2 = this.getMode(item);
            modes: {
                // A final or not-applicable appearance is pushed to every child whatever the mode,
                // just as mode 0 does.
                if (n2 == 0 || ApiLevel.isFinal(appearance) || appearance.isNotApplicable()) {
                    this.updateAll(item, column, appearance, bl);
                    if (n != 0) break modes;
                }
                if (n2 == 1) {
                    this.updateMatching(item, column, appearance, bl);
                    if (n != 0) break modes;
                }
                if (n2 == 2) {
                    this.updateRedirected(item, column, appearance, bl);
                    if (n == 0) {
                        Logger.log(strings[1], (Object) item.getName());
                    }
                } else {
                    Logger.log(strings[1], (Object) item.getName());
                }
            }
            if (n != 0) {
                return;
            }
        }
        // The leaf path: only updateOne writes to the tracker.
        this.updateOne(item, column, appearance, bl);
    }

    /**
     * Each child goes back through update, so every guard and mode choice is applied again at each
     * level.
     */
    private void updateAll(Item item, Column column, ApiLevel appearance, boolean bl) {
        int n = SearchNode.getGuardState();
        for (Item item2 : item.getChildren()) {
            this.update(item2, column, appearance, bl);
            if (n == 0) continue;
            return;
        }
    }

    /**
     * Splits the allowed children. Pinned children have ADM background or are locked. The others
     * count when their current appearance is not final, and the first of them is kept as a
     * fallback.
     */
    private void updateMatching(Item item, Column column, ApiLevel appearance, boolean bl) {
        Item fallback = null;
        List<Item> matching = new ArrayList<>();
        List<Item> pinned = new ArrayList<>();
        int n = SearchNode.getGuardState();
        Iterator<Item> iterator = item.getChildren().iterator();
        int count;
        while (true) {
            if (iterator.hasNext()) {
                Item child = iterator.next();
                count = this.isAllowed(child) ? 1 : 0;
                if (n != 0) {
                    break;
                }
                if (count == 0 && n == 0) continue;
                // Pinned children are always updated, after the others, whatever their verdict is.
                if (child.getBackground() == Mode2.ADM || child.isLocked()) {
                    pinned.add(child);
                    if (n == 0) continue;
                }
                if (fallback == null) {
                    fallback = child;
                }
                Verdict verdict = this.lookupRecord(child, column);
                if (verdict == null && n == 0) continue;
                // For example, children A (final), B (locked) and C (not final) give matching [C]
                // and pinned [B], so C is updated and then B.
                if (!ApiLevel.isFinal(verdict.getAppearance())) {
                    matching.add(child);
                }
                if (n == 0) continue;
            }
            count = matching.size();
            break;
        }
        // When every unpinned child is already final, the first one is updated anyway; in the
        // example above with C also final, A and then B are updated.
        if (count == 0 && fallback != null) {
            matching.add(fallback);
        }
        Iterator<Item> iterator1 = matching.iterator();
        while (true) {
            if (iterator1.hasNext()) {
                this.update(iterator1.next(), column, appearance, bl);
                if (n != 0) {
                    break;
                }
                if (n == 0) continue;
            }
            iterator1 = pinned.iterator();
            break;
        }
        while (iterator1.hasNext()) {
            this.update(iterator1.next(), column, appearance, bl);
            if (n != 0) {
                break;
            }
        }
    }

    /**
     * Tries the tracker's redirect target, then the first usable child, and finally writes to the
     * item itself when neither exists.
     */
    private void updateRedirected(Item item, Column column, ApiLevel appearance, boolean bl) {
        int n = SearchNode.getGuardState();
        Item item2 = this.tracker.resolve(item, this.context, column);
        if (item2 == null) {
            item2 = this.findAlternative(item);
        }
        if (item2 == null) {
            this.updateOne(item, column, appearance, bl);
            if (n == 0) return;
        }
        this.update(item2, column, appearance, bl);
    }

    /**
     * With the flag set, an item whose current appearance is not final is left alone, so only
     * final values are overwritten.
     */
    private void updateOne(Item item, Column column, ApiLevel appearance, boolean bl) {
        if (item == null) {
            return;
        }
        if (bl) {
            ApiLevel appearance2 = this.getStatusOf(item, column);
            if (!ApiLevel.isFinal(appearance2)) {
                return;
            }
        }
        // The write is followed by finish, so the next read computes the item's verdict again.
        this.tracker.notifyChange(item, this.context, column, appearance);
        this.finish();
    }

    /**
     * Returns the first child that is neither of kind 3 nor excluded, or null.
     */
    private Item findAlternative(Item item) {
        int n = SearchNode.getGuardState();
        Iterator<Item> iterator = item.getChildren().iterator();
        while (iterator.hasNext()) {
            Item item2 = iterator.next();
            if (item2.getKind().ordinal() == 3 && n == 0) continue;
            if (!item2.isExcluded()) {
                return item2;
            }
            if (n != 0) break;
        }
        return null;
    }

    /**
     * Gives ANY for a null item or a null verdict, and otherwise the verdict's appearance.
     */
    public ApiLevel getStatus(Item item, Column column) {
        if (item == null) {
            return ApiLevel.ANY;
        }
        Verdict verdict = this.lookupRecord(item, column);
        if (verdict == null) {
            return ApiLevel.ANY;
        }
        return verdict.getAppearance();
    }

    /**
     * Same guards as update, except that hidden items and kind 3 are not checked here. Parents
     * recurse into their children; a leaf has its stored appearance pushed through update again.
     */
    public void reapplyStatus(Item item, Column column) {
        int n = SearchNode.guardSentinel();
        if (column.isHidden()) {
            return;
        }
        if (!this.context.isEditable()) {
            return;
        }
        if (!column.isActive()) {
            return;
        }
        if (!this.isAllowed(item)) {
            return;
        }
        if (item.hasChildren()) {
            for (Item item2 : item.getChildren()) {
                this.reapplyStatus(item2, column);
                if (n == 0) {
                    return;
                }
                if (n == 0) break;
            }
            if (n != 0) {
                return;
            }
        }
        // The status is read before clearing with a null appearance; when the clear changed it,
        // the old value is written back. For example, X becomes Y after the clear, so X is written
        // again, but if it stays X there is no second write.
        ApiLevel appearance = this.getStatus(item, column);
        this.update(item, column, null, false);
        if (appearance != this.getStatus(item, column)) {
            this.update(item, column, appearance, false);
        }
    }

    /**
     * Averages the children's scores: -3.0 from any child aborts with -3.0, -2.0 children are
     * skipped, and -1.0 counts as 0.
     */
    private float averageScore(Item item, Column column, Column column2) {
        int n = SearchNode.getGuardState();
        float total = 0.0f;
        int counted = 0;
        Iterator<Item> iterator = item.getChildren().iterator();
        int result;
        while (true) {
            if (iterator.hasNext()) {
                Item child = iterator.next();
                result = child.getKind().ordinal();
                if (n != 0) {
                    break;
                }
                if (result == 3 && n == 0) continue;
                double value = this.computeScore(child, column, column2);
                if (value == -3.0) {
                    return -3.0f;
                }
                if (value == -2.0 && n == 0) continue;
                if (value == -1.0) {
                    value = 0.0;
                }
                // Each value is capped at 1.0; for example, children 0.5, -2, -1 and 1.0 sum to
                // 1.5 over 3 counted, giving 0.5.
                total = (float) (total + Math.min(1.0, value));
                counted++;
                if (n == 0) continue;
            }
            result = counted;
            break;
        }
        // With no counted child the parent has no score, -2.0.
        if (result == 0) {
            return -2.0f;
        }
        return total / counted;
    }

    /**
     * Like averageScore but keeps the highest child score, with no cap at 1.0; best starts at 0.0,
     * so a counted -1.0 child still yields 0.0.
     */
    private double maxScore(Item item, Column column, Column column2) {
        int n = SearchNode.guardSentinel();
        double best = 0.0;
        int counted = 0;
        Iterator<Item> iterator = item.getChildren().iterator();
        int result;
        while (true) {
            if (iterator.hasNext()) {
                Item child = iterator.next();
                result = child.getKind().ordinal();
                if (n == 0) {
                    break;
                }
                if (result == 3 && n != 0) continue;
                double value = this.computeScore(child, column, column2);
                if (value == -3.0) {
                    return -3.0;
                }
                if (value == -2.0 && n != 0) continue;
                if (value == -1.0) {
                    value = 0.0;
                }
                best = Math.max(best, value);
                counted++;
                if (n != 0) continue;
            }
            result = counted;
            break;
        }
        if (result == 0) {
            return -2.0;
        }
        return best;
    }

    /**
     * Passes the change on only when the flag is set and the column is visible and active in an
     * editable context.
     */
    public void scheduleUpdate(Item item, Column column, boolean bl) {
        if (item == null) {
            return;
        }
        if (!bl) {
            return;
        }
        if (column.isHidden()) {
            return;
        }
        if (!this.context.isEditable()) {
            return;
        }
        if (!column.isActive()) {
            return;
        }
        this.propagateUpdate(item, column);
    }

    /**
     * Notifies the tracker of a change for each allowed leaf under the item, with no appearance,
     * and clears the cache after each notification.
     */
    public void propagateUpdate(Item item, Column column) {
        int n = SearchNode.guardSentinel();
        if (item == null) {
            return;
        }
        // A reference forwards to its target when it has one and never notifies for itself.
        if (item instanceof ReferenceNode) {
            ReferenceNode referenceNode = (ReferenceNode)item;
            if (referenceNode.resolve() != null) {
                this.propagateUpdate(referenceNode.resolve(), column);
            }
            return;
        }
        if (!this.isAllowed(item)) {
            return;
        }
        if (item.hasChildren()) {
            for (Item item2 : item.getChildren()) {
                this.propagateUpdate(item2, column);
                if (n == 0) {
                    return;
                }
                if (n == 0) break;
            }
            if (n != 0) {
                return;
            }
        }
        this.tracker.notifyChange(item, this.context, column);
        this.finish();
    }

    /**
     * Excluded items score -2.0; a null verdict scores 0.0 rather than a negative value.
     */
    public double getScore(Item item, Column column) {
        if (item.isExcluded()) {
            return -2.0;
        }
        Verdict verdict = this.lookupRecord(item, column);
        if (verdict == null) {
            return 0.0;
        }
        return verdict.getValue();
    }

    /**
     * Maps kind ordinal to mode: 0 always gives 0; 1 gives 0 in dual mode, else 1; 2 gives 0 in
     * dual mode, 1 when redirects are disabled, else 2; any other kind gives 3.
     */
    private int getMode(Item item) {
        switch (item.getKind().ordinal()) {
            case 0: {
                return 0;
            }
            case 1: {
                if (this.context.isDualMode()) {
                    return 0;
                }
                return 1;
            }
            case 2: {
                if (this.context.isDualMode()) {
                    return 0;
                }
                if (this.redirectDisabled) {
                    return 1;
                }
                return 2;
            }
            default: {
                return 3;
            }
        }
    }
}
