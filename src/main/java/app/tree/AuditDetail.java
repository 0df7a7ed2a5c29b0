package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuditDetail implements TreeItem {

    private static final String[] strings;
    private static int nextId;
    private final int id = nextId++;
    private boolean locked = false;
    private final Map<Object, Boolean> keys = new HashMap<Object, Boolean>();
    public final Session owner;
    public final Session session;

    private final TreeNode3 firstLink;
    private final TreeNode3 secondLink;

    private String name;
    private String kind;
    private String note = "";

    private final TagSet flags;
    private final NodeList attributes = new NodeList(Session2.getSecondaryStore());

    private String cachedText = null;
    private String cachedIndentedText = null;

    private final List<AuditDetail> children = new ArrayList<>();
    private List<AuditDetail> childrenBackup;
    private AuditDetail parent = null;

    private ProfileStore assignment;
    private ProfileStore assignmentBackup;

    private Category securityLevel = Category.SYSTEM_HIGH;

    private final Set<Ability> inheritedSet = new HashSet<>();
    private final Set<Ability> effectiveSet = new HashSet<>();
    private MethodSlot[] methodSlots;
    private Association[] fieldSlots;
    private DeviceLevel level;

    private Planner cachedPolicy = null;
    private Planner cachedContext = null;
    private BindingRegistry cacheHelper = null;
    private final Map<Topic, ScoreCalculator> cacheMap = new HashMap<>();

    private final List<TreeNode3> links = new ArrayList<>();

    private Amount[] scores;
    private final BitSet scoreBits = new BitSet();
    private Map<Ability, TreeNode3> linkMap = new HashMap<Ability, TreeNode3>();
    private final Map<MapNode, UnitEntry> entries = new HashMap<MapNode, UnitEntry>();
    private final Map<String, EditModel> items = new HashMap<String, EditModel>();
    private static int[] hits;

    public AuditDetail(Session session, String name, String kind) {
        this.methodSlots = new MethodSlot[Item.getTotal()];
        this.fieldSlots = new Association[Node3.getTotal()];
        this.owner = session;
        this.session = session;
        this.name = name;
        this.kind = kind;
        this.flags = new TagSet(session);
        this.firstLink = new TreeNode3(this);
        this.secondLink = new TreeNode3(this);
    }

    public String getName() {
        if (locked) {
            Logger.log(strings[10]);
        }
        return this.name;
    }

    public String getLabel(boolean isSecond) {
        if (locked) {
            Logger.log(strings[1]);
        }
        if (name == null || name.equalsIgnoreCase(strings[20])) {
            return this.name;
        }
        if (isSecond) {
            int position = owner.getAuditDetails().indexOf(this);
            return strings[23] + position;
        }
        return this.name;
    }

    public void setName(String newName) {
        if (null == newName) {
            return;
        }
        if (newName.equalsIgnoreCase(strings[11])) {
            return;
        }
        if (this.name.equals(newName)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        owner.getNameRegistry().rekeyNode(this, newName);
        this.name = newName;
        invalidateCache();
    }

    public void invalidateCache() {
        this.cachedText = null;
        this.cachedIndentedText = null;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String newKind) {
        if (null == newKind) {
            return;
        }
        if (this.kind.equals(newKind)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.kind = newKind;
        invalidateCache();
    }

    @Override
    public String toString() {
        if (this.cachedText == null) {
            this.cachedText = strings[8] == null ? this.name : String.format(strings[8], this.name, this.kind);
        }
        return this.cachedText;
    }

    public String getIndentedText() {
        int[] markState = hits;
        if (this.cachedIndentedText == null) {
            int depth = this.getDepth();
            if (depth <= 1) {
                this.cachedIndentedText = String.format(strings[3], this);
                if (null != markState) {
                    String blank = String.format(strings[5], 5 * (depth - 1));
                    this.cachedIndentedText = String.format(blank, "", this);
                }
            } else {
                String blank = String.format(strings[5], 5 * (depth - 1));
                this.cachedIndentedText = String.format(blank, "", this);
            }
        }
        return this.cachedIndentedText;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String newNote) {
        if (this.note.equals(newNote)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        if (null == newNote) {
            newNote = "";
        }
        this.note = newNote.trim();
    }

    public AuditDetail getParent() {
        return this.parent;
    }

    public void setParent(AuditDetail parent) {
        this.parent = parent;
        invalidateCache();
    }

    public List<AuditDetail> getChildren() {
        return this.children;
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public void collectSubtree(List<AuditDetail> out) {
        out.add(this);
        for (AuditDetail child : this.children) {
            child.collectSubtree(out);
        }
    }

    public int getDepth() {
        if (this.parent == null) {
            return 1;
        }
        return 1 + this.parent.getDepth();
    }

    public boolean isUnder(AuditDetail candidate) {
        if (candidate == null) {
            return false;
        }
        if (candidate == this) {
            return true;
        }
        if (this.parent == null) {
            return false;
        }
        return parent.isUnder(candidate);
    }

    public Association getFieldSlot(Node3 attr) {
        int[] markState = hits;
        if (attr == null) {
            return null;
        }
        if (attr.getIndex() >= this.fieldSlots.length) {
            int length = this.fieldSlots.length;
            // Grow in steps of 100 until the index fits.
            grow:
            while (true) {
                length += 100;
                Association[] grown;
                do {
                    if (length <= attr.getIndex()) {
                        continue grow;
                    }
                    grown = new Association[length];
                    System.arraycopy(this.fieldSlots, 0, grown, 0, this.fieldSlots.length);
                } while (null != markState);
                this.fieldSlots = grown;
                break;
            }
        }
        Association slot = this.fieldSlots[attr.getIndex()];
        if (slot == null) {
            slot = new Association(attr, this);
            this.fieldSlots[attr.getIndex()] = slot;
        }
        return slot;
    }

    /** whether the method item is bound in this detail */
    public boolean isCovered(Item method) {
        MethodSlot slot = getMethodSlot(method);
        return slot != null && slot.isPresent();
    }

    /** The slot of a chain item: the field slot of its node, null for a chain item without one. */
    public Association chainSlot(Node3 item) {
        return item == null ? null : getFieldSlot(item.getMapNode());
    }

    /** The keys of this entity, each with whether it is set. */
    public Map<Object, Boolean> getKeys() {
        return keys;
    }

    public MethodSlot getMethodSlot(Item method) {
        int[] markState = hits;
        if (null == method) {
            return null;
        }
        if (method.getIndex() >= this.methodSlots.length) {
            int length = this.methodSlots.length;
            // Grow in steps of 100 until the index fits.
            grow:
            while (true) {
                length += 100;
                MethodSlot[] grown;
                do {
                    if (length <= method.getIndex()) {
                        continue grow;
                    }
                    grown = new MethodSlot[length];
                    System.arraycopy(this.methodSlots, 0, grown, 0, this.methodSlots.length);
                } while (null != markState);
                this.methodSlots = grown;
                break;
            }
        }
        MethodSlot slot = this.methodSlots[method.getIndex()];
        if (slot == null) {
            slot = new MethodSlot(method, this);
            this.methodSlots[method.getIndex()] = slot;
        }
        return slot;
    }

    public void backupChildren() {
        int[] markState = hits;
        assignmentBackup = assignment;
        if (null == this.childrenBackup) {
            this.childrenBackup = new ArrayList<>(this.children.size());
        }
        this.childrenBackup.clear();
        this.childrenBackup.addAll(this.children);
        for (AuditDetail child : this.children) {
            child.backupChildren();
            if (null != markState) {
                break;
            }
        }
    }

    public void restoreChildren() {
        int[] markState = hits;
        assignment = assignmentBackup;
        this.children.clear();
        this.children.addAll(this.childrenBackup);
        Iterator<AuditDetail> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            iterator.next().setParent(this);
            if (null != markState) {
                break;
            }
        }
        if (null == markState) {
            iterator = this.children.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().restoreChildren();
            if (null != markState) {
                break;
            }
        }
    }

    public boolean isBound() {
        return this.checkBound();
    }

    private boolean checkBound() {
        int[] markState = hits;
        for (TreeNode3 link : this.getLinks()) {
            boolean bindState = link.isBound();
            if (null != markState) {
                return bindState;
            }
            if (bindState) {
                return true;
            }
            if (null != markState) {
                return false;
            }
        }
        return false;
    }

    public void clearHelperCaches() {
        cacheHelper = null;
        cacheMap.clear();
    }

    public Set<Ability> getInheritedSet() {
        int[] markState = hits;
        if (inheritedSet.isEmpty()) {
            for (TreeNode3 link : this.getLinks()) {
                Set<Ability> ownInh = this.inheritedSet;
                if (null != markState) {
                    return ownInh;
                }
                ownInh.addAll(link.getFlags().getSet());
                if (null != markState) {
                    break;
                }
            }
        }
        return this.inheritedSet;
    }

    public Set<Ability> getEffectiveSet() {
        int[] markState = hits;
        if (effectiveSet.isEmpty()) {
            for (TreeNode3 firstLk : owner.getLinkStore().getAllItems()) {
                if (firstLk.isHidden()) {
                    if (null == markState) {
                        continue;
                    }
                }
                if (firstLk.isDisabled2()) {
                    if (null == markState) {
                        continue;
                    }
                }
                Set<Ability> inh = firstLk.getFlags().getSet();
                firstLk.getTarget().effectiveSet.addAll(inh);
                for (TreeNode3 childLk : firstLk.getChildren()) {
                    childLk.getTarget().effectiveSet.addAll(inh);
                    if (null != markState) {
                        break;
                    }
                }
                if (null != markState) {
                    break;
                }
            }
        }
        return effectiveSet;
    }

    public Ability pickPreferredType() {
        int[] markState = hits;
        Set<Ability> eff = getEffectiveSet();
        List<Ability> types = ItemLoader.getItems();
        boolean empty = true;
        for (Ability type : types) {
            empty = eff.contains(type);
            if (null != markState) {
                break;
            }
            if (empty) {
                return type;
            }
        }
        if (null == markState) {
            empty = types.isEmpty();
        }
        if (empty) {
            return null;
        }
        return types.get(types.size() - 1);
    }

    public double getScore(NamedItem aspect) {
        Amount val = getScoreFor(aspect);
        if (null == val) {
            return 0.0;
        }
        return val.getValue();
    }

    private void initScores() {
        int[] markState = hits;
        if (AppEdition.isStandard()) {
            computeScoreTable();
            scoreBits.set(LookupRegistry.getNullEntry().getIndex());
            if (null == markState) {
                return;
            }
        }
        fillScores();
        int idx = 0;
        while (idx < LookupRegistry.size()) {
            this.scoreBits.set(idx, Amount.isNonEmpty(this.scores[idx]));
            idx++;
            if (null != markState) {
                break;
            }
        }
    }

    public Amount getScoreFor(NamedItem aspect) {
        Amount value;
        try {
            try {
                if (this.scores == null) {
                    this.initScores();
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                value = this.scores[aspect.getIndex()];
            } catch (Exception e) {
                return Amount.EMPTY;
            }
            return value;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private void fillScores() {
        int[] markState = hits;
        if (this.scores == null) {
            this.scores = new Amount[LookupRegistry.size()];
        }
        for (NamedItem item : LookupRegistry.getEntries()) {
            this.scores[item.getIndex()] = this.computeScore(item);
            if (null != markState) {
                break;
            }
        }
    }

    private Amount computeScore(NamedItem aspect) {
        int[] markState = hits;
        List<TreeNode3> links = new ArrayList<>();
        Iterator<TreeNode3> iterator = this.owner.getLinkStore().findVisibleItems().iterator();
        boolean allowed;
        while (true) {
            if (iterator.hasNext()) {
                TreeNode3 link = iterator.next();
                allowed = link.isTargeted(this);
                if (null != markState) {
                    break;
                }
                if (allowed && !link.isStateActive(aspect)) {
                    links.add(link);
                }
                continue;
            }
            allowed = this.owner.isSingleMode();
            break;
        }
        if (allowed) {
            Amount total = Amount.EMPTY;
            for (TreeNode3 link : links) {
                Effect fx = link.getEffect(aspect);
                if (fx != null) {
                    total = Amount.combine(this.owner, total, fx.resolve());
                }
                if (null != markState) {
                    break;
                }
            }
            return total;
        }
        double sum = 0.0;
        int matched = 0;
        Iterator<TreeNode3> linkIterator = links.iterator();
        while (true) {
            if (linkIterator.hasNext()) {
                Effect fx = linkIterator.next().getEffect(aspect);
                if (null != markState) {
                    break;
                }
                if (fx != null) {
                    sum += fx.resolve().getValue();
                    ++matched;
                }
                continue;
            }
            if (matched == 0) {
                return Amount.EMPTY;
            }
            break;
        }
        return Amount.of(this.owner, sum);
    }

    private void computeScoreTable() {
        int[] markState = hits;
        Dimensions axes = this.owner.getJournal();
        if (null == this.scores || this.scores.length != axes.getCount()) {
            this.scores = new Amount[axes.getCount()];
        }
        int idx = 0;
        while (idx < this.scores.length) {
            this.scores[idx] = this.computeScoreFor(axes.get(idx));
            idx++;
            if (null != markState) {
                break;
            }
        }
    }

    private Amount computeScoreFor(Alias axis) {
        int[] markState = hits;
        NamedItem placeholder = LookupRegistry.getNullEntry();
        List<TreeNode3> bucket = new ArrayList<>();
        Iterator<TreeNode3> iterator = this.owner.getLinkStore().findVisibleItems().iterator();
        boolean allowed;
        while (true) {
            if (iterator.hasNext()) {
                TreeNode3 link = iterator.next();
                allowed = link.isTargeted(this);
                if (null != markState) {
                    break;
                }
                if (allowed && !link.isStateActive(placeholder)) {
                    bucket.add(link);
                }
                continue;
            }
            allowed = this.owner.isSingleMode();
            break;
        }
        if (allowed) {
            Amount total = Amount.EMPTY;
            for (TreeNode3 link : bucket) {
                Effect fx = link.getAliasEffect(axis);
                if (!Effect.isNoneOrNull(fx)) {
                    total = Amount.combine(this.owner, total, fx.resolve());
                }
                if (null != markState) {
                    break;
                }
            }
            return total;
        }
        double sum = 0.0;
        int matched = 0;
        Iterator<TreeNode3> bucketIterator = bucket.iterator();
        int found;
        while (true) {
            if (bucketIterator.hasNext()) {
                Effect fx = bucketIterator.next().getAliasEffect(axis);
                found = !Effect.isNoneOrNull(fx) ? 1 : 0;
                if (null != markState) {
                    break;
                }
                if (found != 0) {
                    sum += fx.resolve().getValue();
                    ++matched;
                }
                continue;
            }
            found = matched;
            break;
        }
        if (found == 0) {
            return Amount.EMPTY;
        }
        return Amount.of(this.owner, sum);
    }

    public void writeTo(TagWriter out, boolean sharedSession) {
        int[] markState = hits;
        out.startObject(strings[14]);
        out.writeAttribute("", this.getLabel(sharedSession));
        out.writeBoolean(strings[15], this.isSpecial());
        AuditDetail parent = this.getParent();
        if (parent != null) {
            out.writeAttribute(strings[19], parent.getLabel(sharedSession));
        }
        ReportWriter2.writeFiles(out, strings[6], this.assignment);
        if (this.securityLevel != null) {
            out.startObject(strings[4]);
            out.writeText(this.securityLevel.getCode());
            out.closeObject(strings[7]);
        }
        if (!sharedSession) {
            out.appendString(strings[22], this.getKind());
            out.writeObject(strings[18], this.getNote());
        }
        this.flags.writeTo(out, sharedSession);
        this.attributes.write(out);
        Group defRes = this.owner.getSourceIndex().getAllGroup();
        for (Group res : this.owner.getSourceIndex().getGroups()) {
            if (null != markState) return;
            if (res == defRes) {
                if (markState == null) continue;
            }
            if (res.contains(this)) {
                out.startObject(strings[13]);
                out.writeAttribute(strings[21], res.getDisplayName(sharedSession));
                out.endObject();
            }
            if (null != markState) break;
        }
        out.endObject();
    }

    public ProfileStore getAssignment() {
        return this.assignment;
    }

    public ProfileStore resolveAssignment() {
        if (this.assignment != null) {
            return this.assignment;
        }
        if (this.parent != null) {
            return this.parent.resolveAssignment();
        }
        return this.owner.getDefaultAssignment();
    }

    public void setAssignment(ProfileStore newAssignment) {
        if (!isEditable()) {
            return;
        }
        this.assignment = newAssignment;
        if (newAssignment != null) {
            AppLogger.logFormatted(LogLevel.INFO, strings[17], this.getName(), newAssignment.toString());
        }
    }

    public Collection<AuditDetail> getAllDescendants() {
        Set<AuditDetail> all = new HashSet<>();
        collectDescendants(all, this);
        return all;
    }

    private void collectDescendants(Set<AuditDetail> sink, AuditDetail node) {
        int[] markState = hits;
        sink.add(node);
        for (AuditDetail child : node.getChildren()) {
            collectDescendants(sink, child);
            if (null != markState) {
                return;
            }
        }
    }

    public Category getSecurityLevel() {
        return this.securityLevel;
    }

    public void setSecurityLevel(Category level) {
        if (this.securityLevel.equals(level)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.securityLevel = level;
    }

    public BindingRegistry getCacheHelper() {
        if (cacheHelper == null) {
            cacheHelper = new BindingRegistry(Session2.getRootCatalog(), this);
        }
        return cacheHelper;
    }

    public DeviceLevel getLevel() {
        int[] markState = hits;
        if (this.level != null) return this.level;
        if (AppEdition.isStandard()) {
            this.level = DeviceLevel.VOID;
            if (markState == null) return this.level;
        }
        this.computeLevel();
        return this.level;
    }

    private void computeLevel() {
        boolean hasBasic = false;
        boolean hasMedium = false;
        int[] markState = hits;
        boolean hasAdvanced = false;
        Iterator<Ability> attrIterator = this.attributes.iterator();
        while (true) {
            if (attrIterator.hasNext()) {
                Ability attr = attrIterator.next();
                hasBasic |= attr.getName().equalsIgnoreCase(strings[16]);
                hasMedium |= attr.getName().equalsIgnoreCase(strings[12]);
                hasAdvanced |= attr.getName().equalsIgnoreCase(strings[9]);
                if (null != markState) {
                    break;
                }
                continue;
            }
            if (hasAdvanced) {
                this.level = DeviceLevel.ALTA;
                return;
            }
            break;
        }
        if (hasMedium) {
            this.level = DeviceLevel.MEDIA;
            return;
        }
        if (hasBasic) {
            this.level = DeviceLevel.BASICA;
            return;
        }
        Amount peak = this.owner.getCallbacks();
        Iterator<TreeNode3> linkIterator = this.getLinks().iterator();
        scan:
        while (true) {
            if (linkIterator.hasNext()) {
                TreeNode3 link = linkIterator.next();
                if (null != markState) {
                    break;
                }
                for (NamedItem aspect : LookupRegistry.getEntries()) {
                    Amount cur = link.getAmountFor(aspect);
                    peak = Amount.combine(this.owner, peak, cur);
                    if (null != markState) continue scan;
                }
                continue;
            }
            if (peak.getRank() > 5) {
                this.level = DeviceLevel.ALTA;
                if (markState == null) return;
            }
            break;
        }
        if (peak.getRank() > 2) {
            this.level = DeviceLevel.MEDIA;
            if (markState == null) return;
        }
        if (peak.getRank() > 0) {
            this.level = DeviceLevel.BASICA;
            if (markState == null) return;
        }
        this.level = DeviceLevel.VOID;
    }

    public void setFlags(Set<Tag> newFlags) {
        if (newFlags == null) {
            return;
        }
        if (this.flags.getTags().equals(newFlags)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.flags.clearTags();
        this.flags.addTags(newFlags);
    }

    public TagSet getFlagHolder() {
        return this.flags;
    }

    public void setAttributes(NodeList newAttrs) {
        if (newAttrs == null) {
            return;
        }
        if (this.attributes.equals(newAttrs)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.attributes.clear();
        this.attributes.addAll(newAttrs);
    }

    public NodeList getAttributes() {
        return this.attributes;
    }

    public Collection<TreeNode3> getLinks() {
        int[] markState = hits;
        if (links.isEmpty()) {
            for (TreeNode3 link : this.owner.getLinkStore().getAllItems()) {
                if (link.isHidden()) {
                    if (null == markState) continue;
                }
                if (link.getTarget() == this) {
                    links.add(link);
                }
                if (null != markState) break;
            }
        }
        return links;
    }

    public ApiLevel getRating() {
        if (getLinks().isEmpty()) {
            return ApiLevel.NA;
        }
        return getLevel().toApiLevel();
    }

    public Session getOwner() {
        return this.owner;
    }

    public boolean isEditable() {
        if (!Session.isEnabledFor(this.owner)) {
            return false;
        }
        if (this.flags.allowsEditing()) {
            return true;
        }
        ErrorDialogs.warnUnlessSuppressed(this.owner, this);
        return false;
    }

    public boolean matchesAnyEffective(BitSet bits) {
        int[] markState = hits;
        for (Ability cls : this.getEffectiveSet()) {
            boolean flag = bits.get(cls.getId());
            if (null != markState) {
                return flag;
            }
            if (flag) {
                return true;
            }
            if (null != markState) {
                return false;
            }
        }
        return false;
    }

    public boolean matchesAnyInherited(BitSet bits) {
        int[] markState = hits;
        for (Ability cls : this.getInheritedSet()) {
            boolean flag = bits.get(cls.getId());
            if (null != markState) {
                return flag;
            }
            if (flag) {
                return true;
            }
            if (null != markState) {
                return false;
            }
        }
        return false;
    }

    public boolean isMethodAllowed(Item method) {
        if (method.isIgnored()) {
            return false;
        }
        if (method instanceof ReferenceNode) {
            method = ((ReferenceNode)method).resolve();
            if (method == null) {
                return false;
            }
        }
        return this.getPolicy().stateOf(method) != Visibility.NO;
    }

    public boolean isFieldAllowed(Node3 attr) {
        if (attr == null) {
            return true;
        }
        if (attr.isIgnored()) {
            return false;
        }
        if (attr instanceof FormattedReference) {
            attr = ((FormattedReference)attr).resolve();
        }
        return this.getPolicy().fieldStateOf(attr) != Visibility.NO;
    }

    public boolean hasNoInheritedRoles() {
        return this.getInheritedSet().isEmpty();
    }

    public void lock() {
        int[] markState = hits;
        if (locked) {
            Logger.log(strings[0]);
        }
        locked = true;
        for (AuditDetail child : this.getChildren()) {
            child.lock();
            if (null == markState) continue;
            return;
        }
    }

    public void unlock() {
        int[] markState = hits;
        locked = false;
        for (AuditDetail child : this.getChildren()) {
            child.unlock();
            if (null == markState) continue;
            return;
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public int checkAccess(Node2 req, Column column) {
        if (this.hasNoInheritedRoles()) {
            return 0;
        }
        if (this.owner.getAccessConfig().getRuleCount() == 0) {
            return 0;
        }
        Item method = req.getGroup();
        if (method != null) {
            return this.checkMethodAccess(method, column);
        }
        MapNode cls = req.getFeature();
        if (cls != null) {
            return this.checkClassAccess(cls, column);
        }
        return 0;
    }

    public int checkMethodAccess(Item method, Column column) {
        if (method.getRequirements().length == 0) {
            return 0;
        }
        if (this.owner.getAccessChecker().isGranted(this, column, method)) {
            return 1;
        }
        return 2;
    }

    private int checkClassAccess(MapNode cls, Column column) {
        if (cls.getAncestors().length == 0) {
            return 0;
        }
        if (this.owner.getAccessChecker().isGranted(this, column, cls)) {
            return 1;
        }
        return 2;
    }

    public Rating getMethodPolicy(Item method) {
        return this.getCacheHelper().get(method);
    }

    public Rating getFieldPolicy(Node3 attr) {
        return this.getCachedLookup(attr.getTopic()).getScore(attr);
    }

    public ScoreCalculator getCachedLookup(Topic topic) {
        int[] markState = hits;
        contextCheck:
        {
            if (AppEdition.isStandard()) {
                Planner newCtx = this.owner.getDataCache();
                if (this.cachedContext == null || this.cachedContext != newCtx) {
                    this.cachedContext = newCtx;
                    this.cacheMap.clear();
                }
                if (markState == null) break contextCheck;
            }
            Planner newPolicy = this.owner.getPlanner();
            if (this.cachedPolicy == null || this.cachedPolicy != newPolicy) {
                this.cachedPolicy = newPolicy;
                this.cacheMap.clear();
            }
        }
        ScoreCalculator calculator = this.cacheMap.get(topic);
        if (calculator == null) {
            calculator = new ScoreCalculator(topic, this);
            this.cacheMap.put(topic, calculator);
        }
        return calculator;
    }

    public VisibilityTracker resolvePolicy(VisibilityTracker fallback) {
        if (fallback != null) {
            return fallback;
        }
        return this.owner.getPolicyManager().getTrackerFactory().create(this);
    }

    public VisibilityTracker getPolicy() {
        return this.owner.getPolicyManager().getTrackerFactory().create(this);
    }

    public boolean isDualMode() { return owner.isDualMode(); }
    /** @return true where none of the given tags is among this detail's effective tags */
    public boolean checkTags(BitSet excluded) { return !matchesAnyEffective(excluded); }

    /** @return the attribute where it has a slot in this detail, else null */
    public Node3 find(Node3 attr) {
        return attr != null && attr.getIndex() < fieldSlots.length && fieldSlots[attr.getIndex()] != null ? attr : null;
    }

    /** The edited items of this detail, by name. */
    public EditModel findItem(String name) { return items.get(name); }
    public void removeItem(String name) { items.remove(name); }
    public void addItem(EditModel item) { items.put(item.getName(), item); }

    /** The per-detail state of a topic node, made on first use. */
    public UnitEntry getEntry(MapNode node) {
        return entries.computeIfAbsent(node, n -> new UnitEntry(new TagSet(owner)));
    }

    public void reset() {
        links.clear();
        this.inheritedSet.clear();
        this.effectiveSet.clear();
        this.level = null;
        this.owner.clearCaches();
        this.scoreBits.clear();
        this.scores = null;
        this.clearHelperCaches();
    }

    public boolean isSpecial() {
        return false;
    }

    public static boolean isSpecialNode(AuditDetail detail) {
        return detail.isSpecial();
    }

    public static boolean startsWithPrefix(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        return strings[2] != null && value.startsWith(strings[2]);
    }

    /** a usable detail name: not empty and not in the reserved prefix */
    protected boolean ValidateName(String value) {
        return value != null && !value.trim().isEmpty() && !startsWithPrefix(value);
    }

    /** the external source added to the session under this detail's name, if any */
    public NodeAddedEvent getOwnLink() {
        for (NodeAddedEvent source : this.owner.getExternalSources()) {
            if (source != this && source.getName().equals(this.name)) {
                return source;
            }
        }
        return null;
    }

    public TreeNode3 getFirstLink() {
        return this.firstLink;
    }

    public TreeNode3 getPrimaryLink() {
        return this.firstLink;
    }

    public TreeNode3 getSecondLink() {
        return this.secondLink;
    }

    public static void setHits(int[] value) {
        hits = value;
    }

    public static int[] getHits() { return hits; }

    private static Exception wrapException(Exception e) { return e; }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T)t; }

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        AuditDetail.setHits((int[])null);
        char chunkLength = '\u000e';
        int pos = -1;
        int key = 102;
        boolean lastSection = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastSection) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 53;
            lastSection = true;
        }
        strings = decoded;
        AuditDetail.nextId = 0;
    }
}
