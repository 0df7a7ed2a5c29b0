package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependencyGraph {

    private String name = Messages.getStyled(STRINGS[28], TextStyle.Upper);
    private final Map<String, Ability> byName = new HashMap<String, Ability>();
    private final Map<String, Ability> aliases = new HashMap<String, Ability>();
    private final List<Ability> flatNodes = new ArrayList<Ability>();
    private final List<Ability> roots = new ArrayList<Ability>();
    private final List<Ability> matchingRoots = new ArrayList<Ability>();
    private final Map<String, Ability> lookupCache = new HashMap<String, Ability>();
    private final Set<Ability> reachableSet = new HashSet<Ability>();
    private Set<Ability> filterSet;
    private int mode = 1;
    private boolean readOnly;

    public String toString() {
        return name;
    }

    public void reset() {
        roots.clear();
        invalidateCaches();
    }

    public void invalidateCaches() {
        byName.clear();
        flatNodes.clear();
        matchingRoots.clear();
        filterSet = null;
        var it = roots.iterator();
        while (it.hasNext()) {
            it.next().resetExported();
        }
    }

    private void ensureIndexed() {
        if (!byName.isEmpty()) return;
        var it = roots.iterator();
        while (it.hasNext()) {
            var n = it.next();
            n.registerNames(byName);
            n.refreshDisplay();
        }
        byName.putAll(aliases);
    }

    private void ensureFlat() {
        var e = getStringPool();
        if (!flatNodes.isEmpty()) return;
        var it = roots.iterator();
        while (it.hasNext()) {
            it.next().collectExported(flatNodes);
            if (e != null) break;
        }
    }

    public void loadFrom(Node n, NameResolver nr) {
        var e = getStringPool();
        if (n == null) return;
        var section = n.findElement(STRINGS[24]);
        if (section == null) section = n.findElement(STRINGS[64]);
        if (section == null) return;
        mode = section.getInt(STRINGS[13], 1);
        var it = section.getElementsByNames(STRINGS[6], STRINGS[75]).iterator();
        while (it.hasNext()) {
            var child = it.next();
            var node = loadNode(null, child, nr);
            if (node != null) roots.add(node);
            if (e != null) break;
        }
    }

    private Ability loadNode(Ability p, Node element, NameResolver nr) {
        var ex = getStringPool();
        List<String> keys = new ArrayList<String>();
        var name = element.getAttribute("");
        if (name == null || name.isEmpty()) name = element.getAttribute(STRINGS[3]);
        if (name == null) {
            ErrorDialogs.showErrorDialog(
                    Messages.get(STRINGS[20]),
                    Messages.get(STRINGS[42]));
            return null;
        }
        var simpleName = name;
        var dot = name.lastIndexOf(46);
        if (dot >= 0) simpleName = name.substring(dot + 1);
        if (name.startsWith("") && p != null) {
            addExpanded(keys, p, name);
            if (ex != null) addIfAbsent(keys, name);
        } else {
            addIfAbsent(keys, name);
        }
        if (p != null) addIfAbsent(keys, p.getName() + "" + simpleName);
        var primary = keys.get(0);
        var desc = nr == null ? element.getValue() : nr.resolve(primary, "");
        Ability created;
        creation: {
            if (primary.equalsIgnoreCase(STRINGS[31])) {
                created = Ability.ROOT;
                if (ex == null) break creation;
            }
            if (p == null) {
                created = new Ability(primary, desc, this);
                if (ex == null) break creation;
            }
            created = new Ability(primary, desc, p);
        }
        if (element.getBoolean(STRINGS[12], false)) {
            created.markFlagged();
        }
        created.markInternal(element.getBoolean(STRINGS[74], false));
        var al = element.getAttributeOrDefault(STRINGS[23], (String) null);
        al = element.getAttributeOrDefault(STRINGS[35], al);
        int nodeMode;
        parse: {
            if (al != null) {
                for (var part : Splitter.split(al)) {
                    String trimmed = part.trim();
                    nodeMode = trimmed.isEmpty() ? 1 : 0;
                    if (ex != null) break parse;
                    if (nodeMode != 0 && ex == null) continue;
                    addExpanded(keys, p, trimmed);
                    if (trimmed.equals("")) addIfAbsent(keys, STRINGS[26]);
                    else if (trimmed.equals("")) addIfAbsent(keys, STRINGS[54]);
                    else if (trimmed.equals("")) addIfAbsent(keys, STRINGS[16]);
                    else if (trimmed.equals(STRINGS[53])) addIfAbsent(keys, STRINGS[57]);
                    else if (trimmed.equals(STRINGS[59])) addIfAbsent(keys, STRINGS[70]);
                    if (ex != null) break;
                }
            }
            created.addNames(keys);
            invalidateCaches();
            created.loadConstant(element, "");
            created.loadConstant(element, STRINGS[5]);
            created.loadNote(element, "");
            nodeMode = mode;
        }
        settings: {
            if (nodeMode == 1) {
                for (var rule : element.getElementsByName(STRINGS[13])) {
                    created.loadScaling(rule);
                    if (ex != null) break settings;
                }
            }
            if (mode == 2) {
                var cr = Percentage.FULL;
                for (var item : element.getElementsByName(STRINGS[21])) {
                    cr = addPairs(cr, item.getAttribute(STRINGS[82]), item.getAttribute(STRINGS[9]));
                    cr = addTypes(cr, item.getAttribute(STRINGS[47]));
                    cr = addExcludes(cr, item.getAttribute(STRINGS[62]));
                    if (ex != null) break settings;
                }
                created.setTypeInfo(cr);
            }
            created.setWeight(element.getDouble(STRINGS[63], -1.0d));
        }
        for (var c : element.getElementsByNames(STRINGS[80], STRINGS[43])) {
            var cc = loadNode(created, c, nr);
            if (ex != null) return cc;
            if (cc != null) created.addChild(cc);
            if (ex != null) break;
        }
        return created;
    }

    private void addIfAbsent(List<String> k, String s) {
        if (!k.contains(s)) k.add(s);
    }

    private void addExpanded(List<String> k, Ability p, String name) {
        var e = getStringPool();
        if (!name.startsWith("")) {
            k.add(name);
            return;
        }
        if (p == null) {
            addIfAbsent(k, name.substring(1));
            return;
        }
        var names = p.getNames();
        for (String variant : names) {
            addIfAbsent(k, String.format(STRINGS[39], variant, name));
            if (e != null) break;
        }
    }

    public Ability findNode(String name) {
        if (name == null) return null;
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return null;
        String resolved = normalizeName(trimmed);
        return getNodeMap().get(resolved);
    }

    public Ability resolveNode(String local) {
        var ex = getStringPool();
        while (local.startsWith(STRINGS[77])) {
            local = local.substring(6);
            if (ex != null) break;
        }
        var n = findNode(local);
        if (n != null) return n;
        return findOrCreate(STRINGS[14] + local);
    }

    public Ability findOrCreate(String name) {
        if (name == null) return null;
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return null;
        Ability existing = getNodeMap().get(trimmed);
        if (existing != null) return existing;
        return findOrAdd(trimmed, trimmed);
    }

    public Ability getDefaultNode() {
        return findOrCreate(STRINGS[49]);
    }

    public List<Ability> getMatchingRoots() {
        var ex = getStringPool();
        if (matchingRoots.isEmpty()) {
            var rt = roots.iterator();
            while (rt.hasNext()) {
                var root = rt.next();
                if (root.isSelected()) matchingRoots.add(root);
                if (ex != null) break;
            }
        }
        return matchingRoots;
    }

    public Map<String, Ability> getNodeMap() {
        ensureIndexed();
        return byName;
    }

    public List<Ability> getAllNodes() {
        ensureFlat();
        return flatNodes;
    }

    /** The nodes selected in the class filter. */
    public Set<Ability> getSelection() {
        Set<Ability> selected = new HashSet<Ability>();
        for (Ability n : getAllNodes()) {
            if (n.isSelected()) selected.add(n);
        }
        return selected;
    }

    public Ability getObjectNode() {
        return findByNames(STRINGS[38]);
    }

    public Ability getStringNode() {
        return findByNames(STRINGS[32]);
    }

    public Ability getNumberNode() {
        return findByNames(STRINGS[10]);
    }

    public Ability getArrayNode() {
        return findByNames(STRINGS[46],
                STRINGS[36],
                STRINGS[68]);
    }

    public Ability getBooleanNode() {
        return findByNames(STRINGS[61]);
    }

    public Ability getRuntimeNode() {
        return findByNames(STRINGS[81],
                STRINGS[78],
                STRINGS[76]);
    }

    public Ability getNullNode() {
        return findByNames(STRINGS[4]);
    }

    public Ability getVoidNode() {
        return findByNames(STRINGS[19]);
    }

    public Ability getCharNode() {
        return findByNames(STRINGS[7]);
    }

    public Ability getLongNode() {
        return findByNames(STRINGS[25]);
    }

    public Ability getFloatNode() {
        return findByNames(STRINGS[22]);
    }

    public Ability getDoubleNode() {
        return findByNames(STRINGS[58]);
    }

    private Ability findByNames(String... names) {
        String key = names[0];
        Ability cached = lookupCache.get(key);
        if (cached != null) return cached;
        Ability found = null;
        for (String candidate : names) {
            found = Session2.getSecondaryStore().findNode(candidate);
            if (found != null) break;
        }
        if (found == null) {
            for (String candidate : names) {
                found = findNode(candidate);
                if (found != null) break;
            }
        }
        if (found == null) found = findOrCreate(key);
        lookupCache.put(key, found);
        return found;
    }

    public Set<Ability> getReachable() {
        if (reachableSet.isEmpty()) {
            collectReachable(reachableSet, getObjectNode());
        }
        return reachableSet;
    }

    private void collectReachable(Set<Ability> keep, Ability n) {
        if (n == null) return;
        keep.add(n);
        if (n.hasExportedChildren()) {
            for (var c : n.getExportedChildren()) collectReachable(keep, c);
        }
    }

    public void link(Ability parent, Ability child) {
        if (parent == null) roots.add(child);
        else parent.addChild(child);
        invalidateCaches();
    }

    public void refresh(Ability n) {
        n.refreshDisplay();
        invalidateCaches();
    }

    public String encodeSet(Set<Ability> allowed) {
        ensureIndexed();
        BitSet toSave = new BitSet();
        var pool = getStringPool();
        var it = byName.values().iterator();
        outer:
        while (it.hasNext()) {
            var n = it.next();
            if (allowed.contains(n)) {
                var toMark = n;
                while (toMark != null) {
                    toSave.set(toMark.getId());
                    toMark = toMark.getParent();
                    if (pool != null) continue outer;
                }
            }
            if (pool != null) break;
        }
        return joinBits(toSave);
    }

    public String encodeBits(BitSet bits) {
        var e = getStringPool();
        ensureIndexed();
        BitSet toSave = new BitSet();
        var it = byName.values().iterator();
        outer:
        while (it.hasNext()) {
            var n = it.next();
            if (bits.get(n.getId())) {
                var toMark = n;
                while (toMark != null) {
                    toSave.set(toMark.getId());
                    toMark = toMark.getParent();
                    if (e != null) continue outer;
                }
            }
            if (e != null) break;
        }
        return joinBits(toSave);
    }

    private String joinBits(BitSet bits) {
        StringBuilder builder = new StringBuilder();
        var e = getStringPool();
        var rt = roots.iterator();
        while (rt.hasNext()) {
            var n = rt.next();
            String expr = encodeNode(n, bits);
            if (e != null) return expr;
            if (expr != null && !(expr.isEmpty() && e == null)) {
                if (builder.length() > 0) builder.append(STRINGS[18]);
                builder.append(expr);
            }
            if (e != null) break;
        }
        if (builder.length() == 0) return STRINGS[50];
        return String.format(STRINGS[60], builder);
    }

    private String encodeNode(Ability node, BitSet bits) {
        var e = getStringPool();
        if (!bits.get(node.getId())) return null;
        if (!node.hasExportedChildren()) return nameOf(node);
        StringBuilder builder = new StringBuilder();
        var ch = node.getExportedChildren().iterator();
        String sa;
        collect: {
            while (ch.hasNext()) {
                var c = ch.next();
                String part = encodeNode(c, bits);
                if (e != null) {
                    sa = part;
                    break collect;
                }
                if (part != null && !(part.isEmpty() && e == null)) {
                    if (builder.length() > 0) builder.append(STRINGS[71]);
                    builder.append(part);
                }
                if (e != null) break;
            }
            if (builder.length() == 0) return nameOf(node);
            sa = builder.toString();
        }
        if (sa.indexOf(44) > 0) return String.format(STRINGS[69],
                nameOf(node), sa);
        return String.format(STRINGS[65], nameOf(node),
                sa);
    }

    private String nameOf(Ability n) {
        return n.getDisplay();
    }

    public void applyConfig(String prefix, Node config) {
        var ex = getStringPool();
        int version = config.getInt(STRINGS[40], 1);
        if (version == 2) {
            applyChildren(prefix, config);
            if (ex == null) return;
        }
        loadSources(config);
    }

    private void applyChildren(String prefix, Node config) {
        var ex = getStringPool();
        var it = config.childNodes().iterator();
        while (it.hasNext()) {
            var n = it.next();
            String tag = n.getNodeName();
            dispatch: {
                if (tag.equals(STRINGS[79])) {
                    loadNested(prefix, n, null);
                    if (ex == null) break dispatch;
                }
                if (tag.equals(STRINGS[55])) {
                    String pat = n.getAttribute(STRINGS[52]);
                    markNodes(pat);
                    if (ex == null) break dispatch;
                }
                if (tag.equals(STRINGS[72])) {
                    String pat = n.getAttribute(STRINGS[52]);
                    ignoreSpec(pat);
                    if (ex != null) AppLogger.logDetails(prefix, n);
                } else AppLogger.logDetails(prefix, n);
            }
            if (ex != null) break;
        }
    }

    // Accepted but has no effect.
    private void ignoreSpec(String pat) {
    }

    public void markNodes(String patterns) {
        var ex = getStringPool();
        if (patterns == null || patterns.isEmpty()) return;
        var it = Splitter.split(patterns).iterator();
        while (it.hasNext()) {
            var spec = it.next();
            Ability paint = EntryFactory.lookupNode(spec);
            if (ex != null) return;
            if (paint != null) {
                paint.markFlagged();
            }
            if (ex != null) break;
        }
        invalidateCaches();
    }

    private void loadNested(String prefix, Node n, Ability pn) {
        var ex = getStringPool();
        String actualName = n.getAttribute(STRINGS[52]);
        if (actualName == null || actualName.isEmpty()) {
            AppLogger.logDetails(prefix, n);
            return;
        }
        List<String> keys = new ArrayList<String>();
        expand: {
            if (actualName.charAt(0) == '.' && pn != null) {
                var variants = pn.getNames().iterator();
                while (variants.hasNext()) {
                    var variant = variants.next();
                    keys.add(variant + actualName);
                    if (ex != null) break expand;
                }
                if (ex != null) keys.add(actualName);
            } else keys.add(actualName);
        }
        String fallback = n.getValue();
        Ability target = findFirst(keys);
        lookup: {
            if (target != null) {
                target.rename(fallback);
                if (ex == null) break lookup;
            }
            target = new Ability(keys, fallback, pn);
            link(pn, target);
        }
        var refs = Splitter.split(n.getAttribute(STRINGS[44])).iterator();
        while (refs.hasNext()) {
            var ref = refs.next();
            var linked = EntryFactory.lookupNode(ref);
            if (linked != null) target.addAlias(linked);
            if (ex != null) break;
        }
        var importer = new XmlImporter(Session2.getRenderer());
        importer.processLayer(target, n);
        var children = n.childNodes().iterator();
        while (children.hasNext()) {
            var child = children.next();
            String tag = child.getNodeName();
            dispatch: {
                if (tag.equals(STRINGS[79])) {
                    loadNested(prefix, child, target);
                    if (ex == null) break dispatch;
                }
                if (!tag.equals(STRINGS[45]) || ex != null)
                    AppLogger.logDetails(prefix, child);
            }
            if (ex != null) break;
        }
    }

    private Ability findFirst(List<String> keys) {
        var ex = getStringPool();
        var it = keys.iterator();
        while (it.hasNext()) {
            var key = it.next();
            var found = findNode(key);
            if (found != null) return found;
            if (ex != null) break;
        }
        return null;
    }

    private void loadSources(Node config) {
        var ex = getStringPool();
        String prefix = config.getAttributeOrDefault(STRINGS[29], (String) null);
        if ((prefix == null || prefix.isEmpty()) || findNode(prefix) != null) {
            var c = config.getElementsByNames(STRINGS[79],
                    STRINGS[27]).iterator();
            while (c.hasNext()) {
                var n = c.next();
                loadEntry(prefix, n);
                if (ex != null) break;
            }
        } else AppLogger.logDuplicateType(prefix);
    }

    private void loadEntry(String prefix, Node en) {
        var ex = getStringPool();
        String desc;
        if (en.findElement(STRINGS[11]) != null) {
            desc = en.findElement(STRINGS[66]).getValue();
            if (ex != null) desc = en.getValue();
        } else desc = en.getValue();
        String key = en.getAttributeOrDefault(STRINGS[52],
                (String) null);
        if (key == null) {
            AppLogger.logLine(LogLevel.ERROR, STRINGS[17]);
            return;
        }
        String resolvedName;
        resolve: {
            if (prefix == null || prefix.isEmpty()) {
                if (key.startsWith("")) {
                    resolvedName = key.substring(1);
                    if (ex == null) break resolve;
                }
                resolvedName = key;
                if (ex == null) break resolve;
            }
            if (key.startsWith("")) {
                resolvedName = prefix + key;
                if (ex != null) resolvedName = String
                        .format(STRINGS[48], prefix, key);
            } else resolvedName = String.format(STRINGS[48],
                    prefix, key);
        }
        Ability node = findNode(resolvedName);
        if (node == null) node = findOrAdd(resolvedName, desc);
        String aliasList = en.getAttributeOrDefault(STRINGS[83], "");
        aliasing: {
            var it = Splitter.split(aliasList).iterator();
            while (it.hasNext()) {
                var alias = it.next();
                aliases.put(alias, node);
                if (ex != null) break aliasing;
            }
            if (en.getNodeName().equalsIgnoreCase(STRINGS[44])) {
                var specs = en.getElementsByName(STRINGS[79]).iterator();
                while (specs.hasNext()) {
                    var spec = specs.next();
                    linkSpec(node, spec);
                    if (ex != null) break;
                }
            }
        }
        var importer = new XmlImporter(Session2.getRenderer());
        importer.processLayer(node, en);
        if (en.getNodeName().equalsIgnoreCase(STRINGS[79])) {
            var children = en.getElementsByName(STRINGS[79]).iterator();
            while (children.hasNext()) {
                var ch = children.next();
                loadEntry(resolvedName, ch);
                if (ex != null) break;
            }
        }
    }

    public Ability findOrAdd(String name, String desc) {
        var existing = findNode(name);
        if (existing != null) return existing;
        var dot = name.lastIndexOf(46);
        if (dot < 0) {
            var n = new Ability(name, desc, this);
            n.markExported();
            link(null, n);
            return n;
        }
        var parentName = name.substring(0, dot);
        var simpleName = name.substring(dot + 1);
        var parent = findOrAdd(parentName, parentName);
        var newKey = parent.getName() + "" + simpleName;
        if (desc.equals(name)) desc = simpleName;
        var created = new Ability(newKey, desc, parent);
        var parentVariants = parent.getNames();
        if (parentVariants.size() > 1) {
            var childVariants = created.getNames();
            var iterator = parentVariants.iterator();
            while (iterator.hasNext()) {
                var pv = iterator.next();
                var cv = pv + "" + simpleName;
                if (!childVariants.contains(cv)) childVariants.add(cv);
            }
            invalidateCaches();
        }
        created.markExported();
        link(parent, created);
        return created;
    }

    private void linkSpec(Ability n, Node spec) {
        var e = getStringPool();
        String key = spec.getAttribute(STRINGS[52]);
        var child = findNode(key);
        if (child == null) {
            AppLogger.logDuplicateType(key);
            if (e == null) return;
        }
        n.addAlias(child);
    }

    public boolean matchesFilter(TreeNode3 n) {
        var e = getStringPool();
        if (filterSet == null) {
            filterSet = new HashSet<Ability>();
            var first = Session2.getPrimaryStore().findNode(STRINGS[33]);
            if (first != null) filterSet.add(first);
            var second = Session2.getPrimaryStore().findNode(STRINGS[73]);
            if (second != null) filterSet.add(second);
        }
        if (filterSet.isEmpty()) return false;
        var types = n.getFlags();
        if (types.containsAny(filterSet)) return true;
        for (var c : n.getChildren()) {
            boolean matched = matchesFilter(c);
            if (e != null) return matched;
            if (matched) return true;
            if (e != null) break;
        }
        return false;
    }

    public void removeNode(String name) {
        var e = getStringPool();
        if (name == null) return;
        var n = findNode(name);
        if (n == null) return;
        var parent = n.getParent();
        if (parent == null) {
            roots.remove(n);
            if (e != null) parent.removeChild(n);
        } else parent.removeChild(n);
        invalidateCaches();
    }

    public static void loadFile(File file) {
        var ex = getStringPool();
        try {
            var root = ConfigLoader.loadFile(file);
            var chain = root.getElementsByName(STRINGS[13]).iterator();
            while (chain.hasNext()) {
                var snap = chain.next();
                int version = snap.getInt(STRINGS[0], 1);
                try {
                    if (ex != null) break;
                    if (version == 1) applyLegacy(snap);
                } catch (Exception e) {
                    throw wrap(e);
                }
                try {
                    if (version == 2) applyLinks(snap);
                } catch (Exception e) {
                    throw wrap(e);
                }
                if (ex != null) break;
            }
        } catch (Exception e) {
            ErrorDialogs.reportException(file.getName(), e);
        }
    }

    private static void applyLegacy(Node snap) {
        Logger.warnUnsupported();
    }

    private static void applyLinks(Node snap) {
        var ex = getStringPool();
        var links = snap.getElementsByName(STRINGS[56]).iterator();
        while (links.hasNext()) {
            var link = links.next();
            var target = EntryFactory.lookupNode(
                    link.getAttribute(STRINGS[2]));
            if (target == null) {
                if (ex == null) continue;
            }
            Percentage cr = Percentage.FULL;
            var conditions = link.getElementsByName(STRINGS[8]).iterator();
            while (conditions.hasNext()) {
                var condition = conditions.next();
                cr = addPairs(cr, condition.getAttribute(STRINGS[37]),
                        condition.getAttribute(STRINGS[51]));
                cr = addTypes(cr, condition.getAttribute(STRINGS[41]));
                cr = addExcludes(cr, condition.getAttribute(STRINGS[34]));
                if (ex != null) return;
            }
            target.setTypeInfo(cr);
            if (ex != null) break;
        }
    }

    private static Percentage addPairs(Percentage cr, String lefts, String rights) {
        var e = getStringPool();
        if (lefts == null) return cr;
        if (rights == null) return cr;
        var ft = Splitter.split(lefts).iterator();
        outer:
        while (ft.hasNext()) {
            var leftSpec = ft.next();
            var left = EntryFactory.findItem(leftSpec);
            while (left != null || e != null) {
                var rt = Splitter.split(rights).iterator();
                while (rt.hasNext()) {
                    var rightSpec = rt.next();
                    var right = EntryFactory.findItem(rightSpec);
                    if (e != null) break;
                    if (right != null) {
                        cr = cr.compareAt(right, left, 100);
                    }
                    if (e != null) break;
                }
                if (e != null) return cr;
                continue outer;
            }
        }
        return cr;
    }

    private static Percentage addTypes(Percentage cr, String specs) {
        var e = getStringPool();
        if (specs == null) return cr;
        var allowed = new HashSet<NamedItem>();
        var gt = Splitter.split(specs).iterator();
        while (gt.hasNext()) {
            var s = gt.next();
            var target = EntryFactory.findItem(s);
            if (e != null) {
                if (allowed.contains(target)) cr = cr.compareAt(target, target, 100);
                return cr.compareAt(target, target, 0);
            }
            if (target != null) {
                allowed.add(target);
            }
        }
        var st = LookupRegistry.getEntries().iterator();
        while (st.hasNext()) {
            var source = st.next();
            if (allowed.contains(source)) {
                cr = cr.compareAt(source, source, 100);
                if (e != null) return cr.compareAt(source, source, 0);
            } else {
                cr = cr.compareAt(source, source, 0);
                if (e != null) return cr;
            }
        }
        return cr;
    }

    private static Percentage addExcludes(Percentage cr, String specs) {
        var e = getStringPool();
        if (specs == null) return cr;
        if (specs.equals("")) return Percentage.EMPTY;
        var it = Splitter.split(specs).iterator();
        while (it.hasNext()) {
            var spec = it.next();
            var type = EntryFactory.findItem(spec);
            if (type == null && e == null) continue;
            var st = LookupRegistry.getEntries().iterator();
            while (st.hasNext()) {
                var source = st.next();
                cr = cr.compareAt(type, source, 0);
                if (e != null) break;
                if (e == null) continue;
            }
            if (e != null) break;
        }
        return cr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String normalizeName(String name) {
        if (name == null || name.isEmpty()) return name;
        var old = STRINGS[1];
        if (STRINGS[67] != null && name.startsWith(STRINGS[67])) {
            Logger.log(old, (Object) name);
            name = STRINGS[15]
                    + name.substring(STRINGS[30].length());
        }
        return name;
    }

    private static String[] stringPool;

    public static void setStringPool(String[] pool) {
        stringPool = pool;
    }

    public static String[] getStringPool() {
        return stringPool;
    }

    private static Exception wrap(Exception t) {
        return t;
    }

    /* Encrypted string table, decoded once at class initialization */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[84];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setStringPool(null);
        char partLength = '\u0007';
        int offset = -1;
        decode:
        while (true) {
            if (dataLength == 0) { STRINGS = decoded; break; }
            int key = 26;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int group = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int salt;
                    switch (pos % 7) {
                        case 0:
                            salt = 13;
                            break;
                        case 1:
                            salt = 78;
                            break;
                        case 2:
                            salt = 73;
                            break;
                        case 3:
                            salt = 38;
                            break;
                        case 4:
                            salt = 83;
                            break;
                        case 5:
                            salt = 71;
                            break;
                        default:
                            salt = 87;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (group) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue decode;
                        }
                        // First block done; switch to the second block
                        data = "";
                        dataLength = "".length();
                        partLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 7;
                offset++;
                part = data.substring(offset, offset + partLength);
                group = 0;
            }
        }
    }
}
