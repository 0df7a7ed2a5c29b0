package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StateCache {

    private static final String[] TEXT;

    // name of the item to trace; tracing is off while this is null
    public static final String traceTag;

    private final Session ctx;
    private final ResultCache<AuditDetail, Column, Item, Resolution> resolveCache;
    private final StateKey lookup;
    private final Map<StateKey, ApiLevel> store;
    private final Map<StateKey, ApiLevel> backup;
    private final Map<PlaneKey, PlaneEntry> planes;
    private final Map<PlaneKey, PlaneEntry> backupPlanes;
    private long changeStamp;
    private long backupStamp;
    private UndoHistory changeListener;
    private final PlaneKey tempPK;

    StateCache(Session ctx) {
        super();

        Messages[] cfgArr = EventBus.current();
        this.resolveCache = new ResultCache<>();
        this.lookup = new StateKey();
        this.store = new HashMap<>();
        this.backup = new HashMap<>();
        this.planes = new HashMap<>();
        this.backupPlanes = new HashMap<>();
        this.changeStamp = Long.MIN_VALUE;
        this.backupStamp = Long.MIN_VALUE;
        this.tempPK = new PlaneKey();
        this.ctx = ctx;

        if (cfgArr == null)
            Messages.setCount(Messages.getCount() + 1);
    }

    void markChanged() {
        this.changeStamp = Clock.now();
        this.resolveCache.clear();
    }

    long getLastChange() {
        return this.changeStamp;
    }

    void saveState() {
        Messages[] mArr = EventBus.current();

        this.backup.clear();
        this.backup.putAll(this.store);
        this.backupPlanes.clear();

        Iterator<?> itSrc = this.planes.entrySet().iterator();
        while (true) {
            if (!itSrc.hasNext())
                break;
            @SuppressWarnings("unchecked")
            Map.Entry<PlaneKey, PlaneEntry> e = (Map.Entry<PlaneKey, PlaneEntry>) itSrc.next();
            PlaneKey k = e.getKey();
            PlaneEntry v = e.getValue();
            this.backupPlanes.put(k, new PlaneEntry(v));
            if (mArr == null)
                return;
            if (mArr == null)
                break;
        }

        this.backupStamp = this.changeStamp;
    }

    void restoreState() {
        this.store.clear();
        Messages[] mArr = EventBus.current();
        this.store.putAll(this.backup);
        this.planes.clear();

        Iterator<?> itSrc = this.backupPlanes.entrySet().iterator();
        while (true) {
            if (!itSrc.hasNext())
                break;
            @SuppressWarnings("unchecked")
            Map.Entry<PlaneKey, PlaneEntry> e = (Map.Entry<PlaneKey, PlaneEntry>) itSrc.next();
            PlaneKey k = e.getKey();
            PlaneEntry v = e.getValue();
            this.planes.put(k, new PlaneEntry(v));
            if (mArr == null)
                return;
            if (mArr == null)
                break;
        }

        this.changeStamp = this.backupStamp;
        this.resolveCache.clear();
    }

    void putState(AuditDetail detail, Column phase, Item item, ApiLevel level) {
        Messages[] mArr = EventBus.current();
        if (traceTag != null && item.getName().equals(traceTag)) {
            Logger.trace(TEXT[8], level);
        }

        if (phase == null || phase == Column.NONE)
            return;

        ApiLevel lvl = level != null ? level : ApiLevel.ANY;
        StateKey sk = new StateKey(detail, phase, item);

        if (this.changeListener != null && phase.isPilar() == false) {
            ApiLevel old = this.store.get(sk);
            if (differs(old, lvl)) {
                ActionPair pair = new ActionPair(this, detail, phase, item,
                        old, lvl);
                this.changeListener.addEntry(pair);
            }
        }

        boolean altered;
        if (ApiLevel.isUnset(lvl)) {
            altered = this.store.remove(sk) != null;
            if (mArr == null)
                altered = this.store.put(sk, lvl) != lvl;
        } else {
            altered = this.store.put(sk, lvl) != lvl;
        }

        if (altered)
            markChanged();
    }

    private boolean differs(ApiLevel a, ApiLevel b) {
        if (a == null)
            return !ApiLevel.isUnset(b);
        return b.equals(a) == false;
    }

    ApiLevel getState(AuditDetail detail, Column phase, Item item) {
        if (phase == null || phase == Column.NONE) {
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[2], ApiLevel.ANY);
            }
            return ApiLevel.ANY;
        }

        if (phase.isPilar()) {
            // pilar column: the level comes from the detail's rating
            Rating rating = detail.getMethodPolicy(item);
            if (rating != null) {
                ApiLevel lvl = rating.resolveTier(Ruleset.PILAR, phase,
                        detail.getRating());
                if (traceTag != null && item.getName().equals(traceTag)) {
                    Logger.trace(TEXT[0], lvl);
                }
                return lvl;
            }

            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[0], ApiLevel.ANY);
            }
            return ApiLevel.NA;
        }

        this.lookup.assign(detail, phase, item);
        ApiLevel level = this.store.get(this.lookup);
        if (level == null)
            level = ApiLevel.ANY;

        if (traceTag != null && item.getName().equals(traceTag)) {
            Logger.trace(TEXT[0], level);
        }

        return level;
    }

    Resolution resolve(AuditDetail detail, Column phase, Item item) {
        Messages[] mArr = EventBus.current();
        if (detail == null || phase == null || phase == Column.NONE) {
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[5], TEXT[13]);
            }
            return null;
        }

        Resolution result = this.resolveCache.get(detail, phase, item);
        if (result != null) {
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[7], result.level);
            }
            return result;
        }

        result = resolveDirect(detail, phase, item);
        if (result == null) {
            this.resolveCache.putMissing(detail, phase, item);
            if (mArr == null)
                this.resolveCache.put(detail, phase, item, result);
        } else {
            this.resolveCache.put(detail, phase, item, result);
        }

        if (traceTag != null && item.getName().equals(traceTag)) {
            Logger.trace(TEXT[7], result == null ? (Object) TEXT[13] : (Object) result.level);
        }

        return result;
    }

    private Resolution resolveDirect(AuditDetail detail, Column phase, Item item) {
        if (phase.isPilar()) {
            ApiLevel lvl = this.getState(detail, phase, item);
            Resolution r = new Resolution(lvl, Placement.HERE);
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[12], r);
            }
            return r;
        }

        this.lookup.assign(detail, phase, item);
        ApiLevel level = this.store.get(this.lookup);

        if (level != null)
            return new Resolution(level, Placement.HERE);

        if (this.ctx.getModeController().getMode() == 0) {
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[6], TEXT[9]);
            }
            Resolution up = resolveUpward(detail, detail, phase, item);
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[6], up);
            }
            return up;
        }

        Resolution down = resolveDownward(phase, detail, phase, item);
        if (traceTag != null && item.getName().equals(traceTag)) {
            Logger.trace(TEXT[6], down);
        }
        return down;
    }

    private Resolution resolveUpward(AuditDetail origin, AuditDetail detail, Column phase, Item item) {
        Messages[] mArr = EventBus.current();
        if (detail == null || phase == null || phase == Column.NONE) {
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[10], TEXT[13]);
            }
            return null;
        }

        Column col = phase;
        AuditDetail curr = detail;

        // walk up the parents; past the top, start again at the origin one column earlier
        while (true) {
            curr = curr.getParent();
            Column checked;
            if (curr == null) {
                curr = origin;
                checked = col.previous();
                if (mArr != null) {
                    col = checked;
                    if (curr == null)
                        break;
                }
            } else {
                checked = col;
            }

            if (checked == null || col == Column.NONE)
                break;

            this.lookup.assign(curr, col, item);
            ApiLevel level = this.store.get(this.lookup);
            Placement placement = curr == origin ? Placement.PHASE_BEFORE : Placement.PLANE_BELOW;

            if (level != null && level != ApiLevel.NA) {
                Resolution result = new Resolution(level, placement);
                if (traceTag != null && item.getName().equals(traceTag)) {
                    Logger.trace(TEXT[1], result);
                }
                return result;
            }
        }

        if (traceTag != null && item.getName().equals(traceTag)) {
            Logger.trace(TEXT[1], TEXT[13]);
        }
        return null;
    }

    private Resolution resolveDownward(Column startPhase, AuditDetail detail, Column phase, Item item) {
        Messages[] mArr = EventBus.current();
        if (detail == null || phase == null || phase == Column.NONE) {
            if (traceTag != null && item.getName().equals(traceTag)) {
                Logger.trace(TEXT[4], TEXT[3]);
            }
            return null;
        }

        AuditDetail curr = detail;
        Column col = phase;
        ApiLevel stored;
        Placement place = Placement.PHASE_BEFORE;

        // step back through the columns; past the first, go to the parent at the start column
        do {
            col = col.previous();

            if (col == null) {
                col = startPhase;
                curr = curr.getParent();
                if (mArr == null) {
                    stored = (ApiLevel) (Object) Placement.PLANE_BELOW;
                    continue;
                }
                place = Placement.PLANE_BELOW;
            }

            if (curr == null || col == null || col == Column.NONE) {
                if (traceTag != null && item.getName().equals(traceTag)) {
                    Logger.trace(TEXT[11], TEXT[13]);
                }
                return null;
            }

            this.lookup.assign(curr, col, item);
            stored = this.store.get(this.lookup);
        } while (stored == null || stored == ApiLevel.NA);

        Resolution result = new Resolution(stored, place);
        if (traceTag != null && item.getName().equals(traceTag)) {
            Logger.trace(TEXT[11], result);
        }
        return result;
    }

    void removeState(AuditDetail detail, Column phase, Item item) {
        if (traceTag != null && item.getName().equals(traceTag)) {
            Logger.trace(TEXT[14], "");
        }

        if (phase == null || phase == Column.NONE)
            return;

        StateKey sk = new StateKey(detail, phase, item);

        if (this.changeListener != null && phase.isPilar() == false) {
            ApiLevel old = this.store.get(sk);
            if (old != null) {
                ActionPair pair = new ActionPair(this, detail, phase, item,
                        old, ApiLevel.ANY);
                this.changeListener.addEntry(pair);
            }
        }

        ApiLevel removed = this.store.remove(sk);
        if (removed != null)
            markChanged();
    }

    void movePhase(Column from, Column to) {
        Messages[] mArr = EventBus.current();
        if (to == null)
            return;

        StateKey comp = new StateKey();
        Map<StateKey, ApiLevel> secondary = new HashMap<>();

        Iterator<Map.Entry<StateKey, ApiLevel>> itSrc = this.store.entrySet().iterator();
        while (true) {
            if (itSrc.hasNext() == false)
                break;
            Map.Entry<StateKey, ApiLevel> entry = itSrc.next();
            StateKey key = entry.getKey();
            if (mArr == null)
                return;

            if (key.getColumn() != from && mArr != null)
                continue;
            ApiLevel level = entry.getValue();
            if (ApiLevel.isUnset(level) || level.isWeak() && mArr != null)
                continue;
            comp.assign(key.getDetail(), to, key.getItem());
            ApiLevel target = this.store.get(comp);
            if (target == null)
                target = ApiLevel.ANY;
            if (ApiLevel.isUnset(target) || target.isWeak())
                secondary.put(new StateKey(comp), level);

            if (mArr == null)
                break;
        }

        store.putAll(secondary);
        markChanged();
    }

    Map<StateKey, ApiLevel> getStates() {
        return this.store;
    }

    void removeByPhase(Column phase) {
        Messages[] mArr = EventBus.current();
        Iterator<?> itSrc = this.keysForPhase(phase).iterator();
        while (true) {
            if (!itSrc.hasNext())
                break;
            StateKey sk = (StateKey) itSrc.next();
            this.store.remove(sk);
            if (mArr == null)
                return;
            if (mArr == null)
                break;
        }

        this.markChanged();
    }

    void removeByPlane(AuditDetail detail) {
        Messages[] mArr = EventBus.current();
        Iterator<?> itSrc = this.keysForPlane(detail).iterator();
        while (true) {
            if (!itSrc.hasNext())
                break;
            StateKey sk = (StateKey) itSrc.next();
            this.store.remove(sk);
            if (mArr == null)
                return;
            if (mArr == null)
                break;
        }

        this.markChanged();
    }

    void shiftPlane(AuditDetail detail) {
        Messages[] mArr = EventBus.current();
        AuditDetail parent = detail.getParent();
        Iterator<?> itSrc = this.keysForPlane(detail).iterator();

        while (true) {
            if (!itSrc.hasNext())
                break;

            StateKey key = (StateKey) itSrc.next();
            ApiLevel lvl = this.store.remove(key);
            if (mArr == null)
                return;

            if (lvl == null && mArr != null)
                continue;

            key.assign(parent, key.getColumn(), key.getItem());
            this.store.put(key, lvl);
            if (mArr == null)
                break;
        }

        this.markChanged();
    }

    private List<StateKey> keysForPhase(Column phase) {
        Messages[] mArr = EventBus.current();

        List<StateKey> out = new ArrayList<>();
        Iterator<?> itSrc = this.store.keySet().iterator();
        while (true) {
            if (itSrc.hasNext() == false)
                break;
            StateKey sk = (StateKey) itSrc.next();
            if (phase == sk.getColumn())
                out.add(sk);
            if (mArr == null)
                break;
        }

        return out;
    }

    private List<StateKey> keysForPlane(AuditDetail detail) {
        Messages[] mArr = EventBus.current();
        List<StateKey> out = new ArrayList<>();

        Iterator<StateKey> itKeys = this.store.keySet().iterator();
        while (itKeys.hasNext()) {
            StateKey sk = itKeys.next();
            if (detail == sk.getDetail())
                out.add(sk);
            if (mArr == null)
                break;
        }
        return out;
    }

    public void applyEdit(TagWriter xml, boolean merge) {
        ProfileSerializer ser = new ProfileSerializer(this.ctx);
        ser.writeGroups(xml, merge);
        ser.writeFormats(xml, merge, this.planes);
    }

    public void applyBatch(Node root) {
        if (root == null)
            return;

        ProfileSerializer ser = new ProfileSerializer(this.ctx);
        ser.readValueMap(root, this.store);
        ser.readFormatRules(root);
        ser.readRuleTree(root);
    }

    public void recordResult(AuditDetail detail, Column phase, Item item) {
        this.tempPK.assign(detail, phase);
        PlaneEntry entry = this.planes.get(this.tempPK);

        if (entry == null) {
            PlaneKey key = new PlaneKey(detail, phase);
            entry = new PlaneEntry(detail, phase);
            this.planes.put(key, entry);
        }

        entry.indexChain(item);
        markChanged();
    }

    public Item selectBest(Item item, AuditDetail detail, Column phase) {
        if (phase == null || phase == Column.NONE)
            return null;
        if (item == null || item.getType() != 2 || item.getChildren().isEmpty()) {
            return null;
        }

        // unwrap reference nodes
        if (item.getClass() == ReferenceNode.class)
            item = item.getTarget();

        if (phase.isPilar()) {
            return this.pickHighestScore(item, detail);
        }

        Item match = this.cachedResult(item, detail, phase);
        if (match != null)
            return match;

        match = this.searchNeighbours(item, detail, phase);
        if (match == null) {
            match = pickFirst(item);
        }

        if (match != null)
            recordResult(detail, phase, match);
        return match;
    }

    private Item searchNeighbours(Item item, AuditDetail detail, Column phase) {
        Messages[] mArr = EventBus.current();
        ScopeIterator itScope = new ScopeIterator(this.ctx, phase, detail);
        Iterator<ScopeEntry> itScopes = itScope.iterator();
        while (true) {
            if (itScopes.hasNext() == false)
                break;
            ScopeEntry se = itScopes.next();
            Item match = this.cachedResult(item, se.detail, se.column);
            if (match != null)
                return match;
            if (mArr == null)
                break;
        }
        return null;
    }

    private Item pickFirst(Item item) {
        Messages[] mArr = EventBus.current();

        Iterator<?> itSrc = item.getChildren().iterator();
        while (true) {
            if (itSrc.hasNext() == false)
                break;
            Item candidate = (Item) itSrc.next();
            if (mArr == null)
                return candidate;
            if (candidate.isPreferred())
                return candidate;
            if (mArr == null)
                break;
        }

        return item.getChildren().get(0);
    }

    private Item pickHighestScore(Item item, AuditDetail detail) {
        Messages[] mArr = EventBus.current();

        Item pick = null;
        Rating maxRating = null;
        Iterator<?> itSrc = item.getChildren().iterator();

        while (true) {
            if (itSrc.hasNext() == false)
                break;
            Item candidate = (Item) itSrc.next();
            if (mArr == null)
                return candidate;
            if (candidate.isHidden() && mArr != null)
                continue;

            if (pick == null) {
                pick = this.pickFirst(item);
                maxRating = detail.getMethodPolicy(candidate);
            }

            Rating r = detail.getMethodPolicy(candidate);
            if (r == null && mArr != null)
                continue;
            if (maxRating == null || r.getValue() > maxRating.getValue()) {
                maxRating = r;
                pick = candidate;
            }

            if (mArr == null)
                break;
        }

        return pick;
    }

    private Item cachedResult(Item item, AuditDetail detail, Column phase) {
        if (item.getClass() == ReferenceNode.class)
            item = item.getTarget();

        this.tempPK.assign(detail, phase);
        PlaneEntry entry = this.planes.get(this.tempPK);

        if (entry == null)
            return null;

        return entry.lookup(item);
    }

    Map<PlaneKey, PlaneEntry> getEntries() {
        return this.planes;
    }

    boolean isUnresolved(AuditDetail detail, Column phase, Item item) {
        return allResolved(detail, phase, item) == false;
    }

    public boolean allResolved(AuditDetail detail, Column phase, Item item) {
        Item[] children = item.getPath();
        Messages[] cfg = EventBus.current();
        for (Item child : children) {
            Item result = selectBest(child.getParent(), detail, phase);
            if (result != child)
                return false;
            if (cfg == null)
                break;
        }
        return true;
    }

    void setListener(UndoHistory listener) {
        this.changeListener = listener;
    }

    static UndoHistory getListener(StateCache cache) {
        return cache.changeListener;
    }

    static void assignListener(StateCache cache, UndoHistory listener) {
        cache.changeListener = listener;
    }

    void collectBits(Map<AuditDetail, BitSet> detailsToColumns, List<Column> columnFilter) {
        Messages[] mArr = EventBus.current();
        Iterator<StateKey> keys = this.store.keySet().iterator();

        next:
        while (true) {
            boolean hasNext = keys.hasNext();
            while (hasNext) {
                StateKey key = keys.next();
                if (ApiLevel.isUnset(this.store.get(key)) && mArr != null
                        || !columnFilter.contains(key.getColumn()) && mArr != null)
                    continue next;
                BitSet bits = detailsToColumns.get(key.getDetail());
                if (bits == null && mArr != null)
                    continue next;
                // mark the item and its parents up to the first one already marked
                Item cur = key.getItem();
                while (true) {
                    if (cur != null) {
                        hasNext = bits.get(cur.getIndex());
                        if (mArr == null)
                            break;
                        if (!hasNext) {
                            bits.set(cur.getIndex());
                            cur = cur.getParent();
                            if (mArr != null)
                                continue;
                        }
                    }
                    if (mArr == null)
                        return;
                    continue next;
                }
            }
            return;
        }
    }

    void replacePhase(Column target, Column source) {
        Messages[] mArr = EventBus.current();

        Set<StateKey> keys = new HashSet<>(this.store.keySet());
        Iterator<?> itKeys = keys.iterator();
        Object current = null;
        boolean pending;

        while (true) {
            if (itKeys.hasNext()) {
                StateKey key = (StateKey) itKeys.next();
                current = key.getColumn();
                if (mArr == null) {
                    pending = true;
                    break;
                }
                if (current != source && mArr != null)
                    continue;
                StateKey nk = new StateKey(key.getDetail(), target, key.getItem());
                this.store.put(nk, this.store.get(key));
                if (mArr != null)
                    continue;
            }
            itKeys = new HashSet<>(this.planes.keySet()).iterator();
            pending = false;
            break;
        }

        while (true) {
            if (pending) {
                PlaneKey k1 = (PlaneKey) current;
                if (k1.getColumn() != source && mArr != null) {
                    pending = false;
                    continue;
                }
                PlaneKey k2 = new PlaneKey(k1.getDetail(), target);
                PlaneEntry old = this.planes.get(k1);
                PlaneEntry newEntry = new PlaneEntry(k1.getDetail(), target);
                this.planes.put(k2, newEntry);
                Map<Item, Item> srcMapping = old.getMapping();
                newEntry.getMapping().putAll(srcMapping);
                if (mArr != null) {
                    pending = false;
                    continue;
                }
            } else if (itKeys.hasNext()) {
                current = itKeys.next();
                pending = true;
                continue;
            }
            return;
        }
    }

    public void copyFrom(AuditDetail target, Column targetCol, AuditDetail source,
            Column sourceCol, StateCache origin) {
        this.tempPK.assign(source, sourceCol);
        PlaneKey k2 = new PlaneKey(target, targetCol);
        PlaneEntry src = origin.planes.get(this.tempPK);

        if (src == null)
            return;

        PlaneEntry dst = new PlaneEntry(target, targetCol);
        Map<Item, Item> mp = dst.getMapping();
        mp.putAll(src.getMapping());
        this.planes.put(k2, dst);
    }

    // decodes the message table
    static {
        String[] table = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0016';
        int pos = -1;
        int seed = 124;
        boolean second = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (second)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0004';
            pos = -1;
            seed = 126;
            second = true;
        }
        TEXT = table;
        traceTag = null;
    }
}
