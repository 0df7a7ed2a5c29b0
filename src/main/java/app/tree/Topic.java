package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

public class Topic
        implements Comparable<Topic> {
    private static final Set<Topic> instances;
    private static final Set<String> excludedNames;
    private final Session owner;
    private final String name;
    private String label;
    private String alias;
    private Topic parent;
    private final ItemList settings;
    private NodeCondition category;
    private final Map<String, Node3> entries;
    private final List<Node3> items;
    private List<Node3> allItems;
    private Icon icon;
    private TagRegistry2 metrics;
    private String source;
    private Map<String, List<Node3>> index;
    private ItemSet options;
    private ExtraSet extras;
    private KeywordSet keywords;
    private Set<String> flags;
    private final Map<String, List<ReferenceLink>> links;
    private Set<String> aliases;
    private final ProfileNode2 listeners;
    private final SortedSet<Rule> tags;
    private List<TreeNode2> roots;
    private GroupContext context;
    private Map<MapNode, ResultCollector2> groups;
    private static final String[] strings;

    public static Topic find(String name) {
        int[] guard = Node3.probe();
        if (name != null && !name.isEmpty()) {
            for (Topic group : instances) {
                if (group.getAliases().contains(name)) {
                    return group;
                }
                if (guard != null) {
                    break;
                }
            }
            return null;
        }
        return null;
    }

    public static Topic findOrCreate(String name) {
        if (name != null && !name.isEmpty()) {
            Topic group = Topic.find(name);
            if (group != null) {
                return group;
            }
            if (!excludedNames.contains(name)) {
                group = new Topic(name);
                instances.add(group);
                return group;
            }
        }
        return null;
    }

    protected Topic(String name) {
        this.settings = new ItemList();
        this.entries = new HashMap<String, Node3>();
        this.items = new ArrayList<Node3>();
        this.options = new ItemSet();
        this.extras = new ExtraSet();
        this.flags = new HashSet<String>();
        this.links = new HashMap<String, List<ReferenceLink>>();
        this.aliases = new HashSet<String>();
        this.listeners = new ProfileNode2(this);
        this.tags = new TreeSet<Rule>();
        this.roots = new ArrayList<TreeNode2>();
        this.context = new GroupContext();
        this.owner = null;
        this.name = name;
        this.metrics = new TagRegistry2(null);
        this.keywords = new KeywordSet(name);
    }

    public Topic(Session owner, String name) {
        this.settings = new ItemList();
        this.entries = new HashMap<String, Node3>();
        this.items = new ArrayList<Node3>();
        this.options = new ItemSet();
        this.extras = new ExtraSet();
        this.flags = new HashSet<String>();
        this.links = new HashMap<String, List<ReferenceLink>>();
        this.aliases = new HashSet<String>();
        this.listeners = new ProfileNode2(this);
        this.tags = new TreeSet<Rule>();
        this.roots = new ArrayList<TreeNode2>();
        this.context = new GroupContext();
        this.owner = owner;
        this.name = name;
        this.label = "";
        this.metrics = new TagRegistry2(owner);
        this.keywords = new KeywordSet(name);
    }

    public Topic(Session owner, Topic template) {
        int[] guard = Node3.probe();
        this.settings = new ItemList();
        this.entries = new HashMap<String, Node3>();
        this.items = new ArrayList<Node3>();
        this.options = new ItemSet();
        this.extras = new ExtraSet();
        this.flags = new HashSet<String>();
        this.links = new HashMap<String, List<ReferenceLink>>();
        this.aliases = new HashSet<String>();
        this.listeners = new ProfileNode2(this);
        this.tags = new TreeSet<Rule>();
        this.roots = new ArrayList<TreeNode2>();
        this.context = new GroupContext();
        this.owner = owner;
        this.name = template.name;
        this.label = template.label;
        this.alias = template.alias;
        this.parent = template.parent;
        if (this.parent == null) {
            this.parent = template;
        }
        this.getListeners().setParent(template.getListeners());
        this.category = template.category;
        this.icon = template.icon;
        this.source = template.source;
        this.index = template.index;
        this.options = template.options;
        this.extras = template.extras;
        this.flags = template.flags;
        this.aliases = template.aliases;
        this.roots = template.roots;
        this.context = template.getContext();
        for (Node3 item : template.items) {
            MapNode mapNode = item.getMapNode();
            if (guard != null) {
                return;
            }
            if (mapNode == null) {
                this.items.add(item);
            } else {
                this.items.add(new MapNode(owner, this, mapNode));
            }
            if (guard != null) {
                break;
            }
        }
        this.metrics = new TagRegistry2(owner);
        this.keywords = new KeywordSet(this.name);
    }

    public Map<String, List<Node3>> getIndex() {
        if (this.index == null) {
            this.index = new HashMap<String, List<Node3>>();
        }
        return this.index;
    }

    private void applyDefinition(String label, Node definition) {
        this.loadIcon(definition.getAttribute(strings[15]));
        this.label = label;
        int[] guard = Node3.probe();
        this.clearEntries();
        this.settings.load(definition.findElement(strings[37]));
        for (Node child : definition.childNodes()) {
            Node3 item = this.createChild(null, child);
            if (item != null) {
                this.items.add(item);
            }
            if (guard != null) {
                break;
            }
        }
    }

    private void loadIcon(String path) {
        if (path == null) {
            return;
        }
        if (path.isEmpty()) {
            return;
        }
        try {
            this.icon = Messages.loadIcon(path);
        }
        catch (Exception exception) {
            // the icon stays as it was when it cannot be loaded
        }
    }

    private void clearEntries() {
        this.entries.clear();
        this.items.clear();
        this.allItems = null;
    }

    @Override
    public String toString() {
        if (this.label == null) {
            return strings[33] == null ? this.getName() : String.format(strings[33], this.getName());
        }
        return strings[10] == null ? this.getName() : String.format(strings[10], this.getName(), this.label);
    }

    public String getLabel() {
        return this.label;
    }

    /** The label, or the name where the topic has none. */
    public String getDisplayName() {
        return this.label != null && !this.label.isEmpty() ? this.label : this.getName();
    }

    public Collection<String> getAliases() {
        int[] guard = Node3.probe();
        if (this.aliases.isEmpty()) {
            this.aliases.add(this.name);
            this.aliases.add(this.name.toLowerCase());
            this.aliases.add(Messages.toKey(this.name));
            for (String aliasName : RuleRegistry.aliasNames()) {
                if (RuleRegistry.resolveAlias(aliasName).equalsIgnoreCase(this.name)) {
                    this.aliases.add(aliasName);
                    this.aliases.add(aliasName.toLowerCase());
                    this.aliases.add(Messages.toKey(aliasName));
                }
                if (guard != null) {
                    break;
                }
            }
        }
        return this.aliases;
    }

    public void putEntry(String key, Node3 entry) {
        this.entries.put(key, entry);
    }

    protected void removeEntry(String key) {
        if (key == null) {
            return;
        }
        this.entries.remove(key);
    }

    public Collection<Node3> getEntries() {
        return this.entries.values();
    }

    public Node3 getEntry(String key) {
        if (key == null) {
            return null;
        }
        return this.entries.get(key);
    }

    public Node3 getOrCreateEntry(String key) {
        Node3 existing = this.entries.get(key);
        if (existing != null) {
            return existing;
        }
        Node3 created = new MapNode(this, key, NodeKind.Control);
        this.entries.put(key, created);
        return created;
    }

    public Node3 getOrCreateTypedEntry(String key, NodeKind kind) {
        Node3 entry = this.getOrCreateEntry(key);
        if (entry != null) {
            entry.setKind(kind);
        }
        return entry;
    }

    private void loadProperties() {
        int[] guard = Node3.probe();
        try {
            Properties properties = Messages.getProperties();
            for (String key : properties.stringPropertyNames()) {
                String[] path = key.split(strings[41]);
                if (guard != null) {
                    return;
                }
                if (path.length <= 0 && guard == null) {
                    continue;
                }
                if (this.getAliases().contains(path[0])) {
                    this.setProperty(path, properties.getProperty(key));
                }
                if (guard != null) {
                    return;
                }
            }
        }
        catch (Exception exception) {
            Logger.record(exception);
        }
    }

    private void setProperty(String[] path, String value) {
        int[] guard = Node3.probe();
        if (path.length != 1) {
            MapNode target = this.findProperty(path, 1, this.getItems());
            if (target != null) {
                target.setText(value);
            }
            if (guard == null) {
                return;
            }
        }
        this.alias = value;
    }

    private MapNode findProperty(String[] path, int depth, List<Node3> candidates) {
        int[] guard = Node3.probe();
        if (path.length <= depth) {
            return null;
        }
        String part = path[depth];
        for (Node3 candidate : candidates) {
            if (candidate.getMapNode() == null && guard == null) {
                continue;
            }
            if (candidate.getName().equalsIgnoreCase(part)) {
                if (path.length - 1 == depth) {
                    return candidate.getMapNode();
                }
                return this.findProperty(path, depth + 1, candidate.getChildren());
            }
            if (guard != null) {
                break;
            }
        }
        return null;
    }

    public static Topic load(Node root, File file) throws CipherException {
        int[] guard = Node3.probe();
        try {
            Node definition = root.findElement(strings[28]);
            if (definition == null) {
                return null;
            }
            String name = definition.getAttributeOrDefault(strings[74], null);
            if (name == null) {
                name = definition.getAttributeOrDefault("", strings[13]);
            }
            if (name == null) {
                return null;
            }
            String resolved = RuleRegistry.resolveAlias(name);
            if (resolved != null) {
                name = resolved;
            }
            if (Topic.find(name) != null) {
                AppLogger.logFormatted(LogLevel.INFO, strings[75], name, file.getAbsolutePath());
            }
            String region = definition.getAttribute(strings[62]);
            if (region != null && !RegionGate.isAllowed(region)) {
                return null;
            }
            Topic group = Topic.findOrCreate(name);
            if (group == null) {
                return null;
            }
            group.loadRoots(definition.findElement(strings[68]));
            for (Node reserved : root.getElementsByName(strings[21])) {
                Topic.reserve(reserved.getValue(), group);
                if (guard != null) {
                    break;
                }
            }
            String label = definition.getValue();
            String version = definition.getAttributeOrDefault(strings[45], null);
            if (version == null || !version.equals(Session2.getUser())) {
                ErrorDialogs.showErrorDialog(Messages.message(strings[8]), name + strings[2] + version);
                return null;
            }
            group.flags = Topic.parseFlags(definition);
            if (definition.hasAttribute(strings[71])) {
                String parentName = definition.getAttribute(strings[71]);
                group.parent = Topic.findOrCreate(parentName);
                if (group.parent == null) {
                    ErrorDialogs.showErrorDialog(Messages.message(strings[5]), parentName);
                    return null;
                }
            }
            for (Node listener : definition.getElementsByName("")) {
                group.getListeners().load(listener);
                if (guard != null) {
                    break;
                }
            }
            if (group.parent == null) {
                group.category = NodeCondition.parse(definition.findElement(strings[23]));
            } else {
                group.category = group.parent.category;
            }
            Topic.loadLinks(name, root.findElement(strings[50]));
            group.applyDefinition(label, definition);
            Topic.loadActions(name, root.findElement(strings[4]));
            group.loadProperties();
            group.getContext().load(root);
            group.getMetrics().loadTags(root);
            group.clearSubs();
            RuleRegistry.register(group);
            group.finishLoad();
            RuleRegistry.apply(group, new GroupAction(group));
            return group;
        }
        catch (Exception exception) {
            Logger.record(exception);
            throw new CipherException(strings[39]);
        }
    }

    private static Set<String> parseFlags(Node definition) {
        int[] guard = Node3.probe();
        HashSet<String> result = new HashSet<String>();
        if (definition.hasAttribute(strings[30])) {
            if (definition.getBoolean(strings[61], false)) {
                for (NamedItem column : LookupRegistry.getEntries()) {
                    if (guard != null) {
                        return result;
                    }
                    result.add(column.getPrimaryName());
                }
            }
            return result;
        }
        String columnList = definition.getAttribute(strings[42]);
        if (columnList == null) {
            return result;
        }
        for (String columnName : Splitter.split(columnList)) {
            NamedItem column = LookupRegistry.find(columnName);
            if (column != null) {
                result.add(column.getPrimaryName());
            }
            if (guard != null) {
                break;
            }
        }
        return result;
    }

    private static void reserve(String key, Topic group) {
    }

    public ProfileNode2 getListeners() {
        return this.listeners;
    }

    private static void loadLinks(String scope, Node element) {
        int[] guard = Node3.probe();
        if (element == null) {
            return;
        }
        if (element.hasAttribute(strings[71])) {
            scope = element.getAttribute(strings[71]);
        }
        for (Node declaration : element.getElementsByName(strings[31])) {
            Declaration.parse(scope, declaration);
            if (guard != null) {
                break;
            }
        }
    }

    private static void loadActions(String scope, Node actions) {
        try {
            int[] guard = Node3.probe();
            if (actions == null) {
                return;
            }
            if (actions.hasAttribute(strings[3])) {
                scope = actions.getAttribute(strings[71]);
            }
            MenuTree2 catalog = Session2.getRootCatalog();
            for (Node action : actions.getElementsByName(strings[72])) {
                try {
                    String itemName = action.getAttribute(strings[74]);
                    if (itemName == null && guard == null) {
                        continue;
                    }
                    Item item = catalog.findNested(scope, itemName);
                    if (item == null) {
                        item = catalog.findItem(itemName);
                    }
                    if (item == null) {
                        AppLogger.logNotFound(itemName);
                    } else if (item instanceof Declaration) {
                        Topic.applyAttribute(scope, action, item);
                    } else {
                        Topic.applyAttribute(scope, action, Topic.convert(item));
                    }
                }
                catch (Exception exception) {
                    Logger.record(exception);
                }
                if (guard != null) {
                    break;
                }
            }
        }
        catch (Throwable throwable) {
            throw Topic.rethrow(throwable);
        }
    }

    private static Declaration convert(Node2 node) {
        int[] guard = Node3.probe();
        if (node instanceof FilteredItem) {
            Logger.record(strings[63], node);
            return null;
        }
        if (node instanceof ReferenceLink) {
            Logger.record(strings[60], node);
            return null;
        }
        if (!(node instanceof MapNode)) {
            Logger.record(strings[7], node);
            return null;
        }
        MapNode mapNode = (MapNode)node;
        Declaration declaration = Declaration.obtain(mapNode.getModelName(), mapNode.getName());
        declaration.setLabel(mapNode.getText());
        if (mapNode.hasChildren()) {
            for (Node3 child : mapNode.getChildren()) {
                Declaration converted = Topic.convert((Node2)child);
                if (guard != null) {
                    return converted;
                }
                if (converted != null) {
                    declaration.addChild(converted);
                }
                if (guard != null) {
                    break;
                }
            }
            if (guard == null) {
                return declaration;
            }
        }
        Topic model = mapNode.getModel();
        model.addChild(mapNode, new FilteredItem(model, null, declaration));
        return declaration;
    }

    private static void applyAttribute(String scope, Node element, Item item) {
        MenuTree2 catalog = Session2.getRootCatalog();
        String containerName = element.getAttribute(strings[9]);
        if (containerName == null) {
            containerName = element.getAttribute(strings[57]);
        }
        String firstAnchor = element.getAttribute(strings[73]);
        String secondAnchor = element.getAttribute(strings[19]);
        Item container = null;
        if (containerName != null) {
            container = catalog.findNested(scope, containerName);
            if (container == null) {
                container = catalog.findItem(containerName);
            }
            if (container == null) {
                AppLogger.logNotFound(containerName);
                return;
            }
        }
        Item declaration = null;
        if (item instanceof Declaration) {
            declaration = item;
        }
        if (declaration == null) {
            AppLogger.logPair(scope, item.getName());
            return;
        }
        Asserts.check(container);
        List<Item> children = container.getChildren();
        if (Topic.reparentMatching(declaration, firstAnchor, children)) {
            return;
        }
        if (Topic.reparentMatching(declaration, secondAnchor, children)) {
            return;
        }
        container.insertChild(0, declaration);
    }

    private static boolean reparentMatching(Item declaration, String anchorName, List<Item> siblings) {
        int[] guard = Node3.probe();
        MenuTree2 catalog = Session2.getRootCatalog();
        for (Item sibling : siblings) {
            boolean matches = sibling.getName().equals(anchorName);
            if (guard != null) {
                return matches;
            }
            if (matches) {
                catalog.reparent(sibling, declaration);
                return true;
            }
        }
        return false;
    }

    void normalizeWeights() {
        try {
            int[] guard = Node3.probe();
            try {
                int highest = 0;
                for (Node3 item : this.getItems()) {
                    if (item.isActive()) {
                        continue;
                    }
                    highest = Math.max(highest, item.getWeight().value());
                    if (guard != null) {
                        break;
                    }
                }
                for (Node3 item : this.getItems()) {
                    if (!item.isActive()) {
                        item.setWeight(item.getWeight().value() - highest);
                    }
                    if (guard != null) {
                        break;
                    }
                }
            }
            catch (Exception exception) {
                Logger.record(exception);
            }
            int total = 0;
            for (Node3 item : this.getItems()) {
                if (item.isActive()) {
                    continue;
                }
                total += item.getWeight().value();
                if (guard != null) {
                    break;
                }
            }
            for (Node3 item : this.getItems()) {
                if (!item.isActive()) {
                    item.adjust(0.0, 0.0, 1);
                }
                if (guard != null) {
                    break;
                }
            }
        }
        catch (Throwable throwable) {
            throw Topic.rethrow(throwable);
        }
    }

    private MapNode createEntry(MapNode parentNode, Node element, NodeKind kind) {
        int[] guard = Node3.probe();
        try {
            String entryName = element.getAttributeOrDefault(strings[18], null);
            if (entryName == null) {
                entryName = element.getAttributeOrDefault(strings[44], null);
            }
            if (entryName == null) {
                String localName = element.getAttributeOrDefault("", strings[52]);
                entryName = parentNode == null ? localName : parentNode.getName() + "" + localName;
            }
            MapNode entry = (MapNode)this.getOrCreateTypedEntry(entryName, kind);
            entry.attachTo(element.getValue(), parentNode);
            this.applyProperties(element, entry);
            for (Node condition : element.getElementsByName(strings[24])) {
                entry.addCondition(CacheKey.create(entry, condition));
                if (guard != null) {
                    break;
                }
            }
            for (Node child : element.childNodes()) {
                Node3 item = this.createChild(entry, child);
                if (item != null) {
                    this.addChild(entry, item);
                }
                if (guard != null) {
                    break;
                }
            }
            return entry;
        }
        catch (Exception exception) {
            Logger.record(exception);
            return null;
        }
    }

    private void linkTarget(MapNode entry, String itemName) {
        int[] guard = Node3.probe();
        if (itemName == null) {
            return;
        }
        Item target = Session2.getRootCatalog().findItem(itemName);
        if (target == null) {
            AppLogger.logNotFound(itemName);
            if (guard != null) {
                target.process(entry);
            }
        } else {
            target.process(entry);
        }
        entry.setSelector(target);
    }

    private void applyProperties(Node element, MapNode entry) {
        int[] guard = Node3.probe();
        if (element.hasAttribute(strings[43])) {
            entry.setFlagged(element.getBoolean(strings[22]));
        }
        if (element.hasAttribute(strings[40])) {
            entry.setImportance(Priority.fromValue(element.getInt(strings[12], 1)));
        }
        entry.setDepth(element.getInt(strings[14], 0));
        entry.setAttributes(new AttributeSet(element.getAttributeOrDefault(strings[49], null)));
        entry.setPosition(element.getInt(strings[20], 0));
        entry.setAttributeMap(element.getAttributes());
        Node names = element.findElement(strings[11]);
        targets: {
            if (names != null) {
                for (Node entryAlias : names.getElementsByName(strings[74])) {
                    entry.registerName(entryAlias.getValue());
                    if (guard != null) {
                        break targets;
                    }
                }
            }
            this.linkTarget(entry, element.getAttribute(strings[66]));
            this.applyDisplay(entry, element);
            this.applyTarget(entry, element.findElement(strings[64]));
        }
        Node description = element.findElement(strings[48]);
        if (description != null) {
            entry.description = description.getValue();
        }
        Node tooltip = element.findElement(strings[53]);
        if (tooltip != null) {
            entry.setTooltip(tooltip.getValue());
        }
        for (Node keywordNode : element.getElementsByName(strings[38])) {
            this.addKeywords(entry, keywordNode);
            if (guard != null) {
                return;
            }
        }
        this.addKeywords(entry, element);
    }

    private void applyDisplay(MapNode entry, Node element) {
        Expression expression = Expression.parse(element);
        if (expression != null) {
            entry.setFilterSpec(PairList.fromNode(expression.collectTerms()));
            return;
        }
        if (element.getBoolean("")) {
            entry.setFilterSpec(PairList.fromNode(AnyCondition.get()));
            return;
        }
        Node filter = element.findElement(strings[47]);
        if (filter == null) {
            filter = element.findElement(strings[59]);
        }
        if (filter == null) {
            return;
        }
        Condition condition = Condition.parse(filter);
        if (condition != null) {
            entry.setFilterSpec(PairList.fromNode(condition));
            return;
        }
        entry.setFilterSpec(PairList.fromString(filter.getValue()));
    }

    private void applyTarget(MapNode entry, Node element) {
        int[] guard = Node3.probe();
        if (element == null) {
            return;
        }
        Condition condition = Condition.parse(element);
        if (condition != null) {
            entry.setCondition(new NodeCondition(condition));
            if (guard == null) {
                return;
            }
        }
        entry.setCondition(new NodeCondition(element.getValue()));
    }

    private void addKeywords(MapNode entry, Node element) {
        int[] guard = Node3.probe();
        if (element == null) {
            return;
        }
        for (Node keywordNode : element.getElementsByName(strings[17])) {
            for (String text : Splitter.split(keywordNode.getValue(), ',')) {
                Rule rule = Rule.fromName(text);
                this.tags.add(rule);
                entry.addRule(rule);
                if (guard != null) {
                    break;
                }
            }
            if (guard != null) {
                return;
            }
        }
    }

    private Node3 createCustom(Node element) {
        try {
            String itemName = element.getAttributeOrDefault("", null);
            if (itemName == null) {
                itemName = element.getAttributeOrDefault(strings[74], null);
            }
            if (itemName == null) {
                AppLogger.logObjectLine(LogLevel.ERROR, element);
                return null;
            }
            String entryName = element.getAttribute(strings[27]);
            if (entryName == null) {
                entryName = element.getAttribute(strings[25]);
            }
            if (entryName == null || entryName.isEmpty()) {
                entryName = strings[65] + itemName;
            }
            String caption = element.getValue();
            MenuTree2 catalog = Session2.getRootCatalog();
            try {
                Item target = null;
                if (element.hasAttribute(strings[71])) {
                    target = catalog.findNested(element.getAttribute(strings[71]), itemName);
                }
                if (target == null) {
                    target = catalog.findItem(itemName);
                }
                if (target == null) {
                    return null;
                }
                FilteredItem filtered = new FilteredItem(this, entryName, target);
                filtered.setLabel(caption);
                return filtered;
            }
            catch (Exception exception) {
                Logger.record(exception);
                return null;
            }
        }
        catch (Throwable throwable) {
            throw Topic.rethrow(throwable);
        }
    }

    private Node3 createLink(MapNode parentNode, Node element) {
        String targetName = element.getAttributeOrDefault("", null);
        if (targetName == null) {
            targetName = element.getAttributeOrDefault(strings[74], null);
        }
        if (targetName == null) {
            AppLogger.logObjectLine(LogLevel.ERROR, element);
            return null;
        }
        String linkName = element.getAttribute(strings[51]);
        if (linkName == null) {
            linkName = element.getAttribute(strings[35]);
        }
        Node3 original = this.parent.getOrCreateEntry(targetName);
        if (original == null) {
            AppLogger.logPair(this.parent.getName(), targetName);
            return null;
        }
        if (original instanceof FilteredItem) {
            FilteredItem filtered = (FilteredItem)original;
            if (filtered.getTarget() == null) {
                return null;
            }
            return new FilteredItem(this, original.getName(), filtered.getTarget());
        }
        FormattedReference reference = new FormattedReference(linkName, original);
        this.putEntry(linkName, reference);
        reference.assign(element.getValue(), parentNode);
        return reference;
    }

    private Node3 createFrom(MapNode parentNode, Node element) {
        String targetName = element.getAttributeOrDefault("", null);
        if (targetName == null) {
            targetName = element.getAttributeOrDefault(strings[74], null);
        }
        if (targetName == null) {
            AppLogger.logObjectLine(LogLevel.ERROR, element);
            return null;
        }
        return ReferenceLink.create(parentNode.getModel(), element);
    }

    private Node3 createChild(MapNode parentNode, Node element) {
        int[] guard = Node3.probe();
        try {
            String nodeName = element.getNodeName().toLowerCase();
            int kind = -1;
            switch (nodeName.hashCode()) {
                case 951543133:
                    if (nodeName.equals(strings[55])) {
                        kind = 0;
                    }
                    break;
                case -1165870106:
                    if (nodeName.equals(strings[6])) {
                        kind = 1;
                    }
                    break;
                case 113747:
                    if (nodeName.equals(strings[70])) {
                        kind = 2;
                    }
                    break;
                case 112787:
                    if (nodeName.equals(strings[69])) {
                        kind = 3;
                    }
                    break;
                case -1123610824:
                    if (nodeName.equals(strings[56])) {
                        kind = 4;
                    }
                    break;
                case 3321850:
                    if (nodeName.equals(strings[1])) {
                        kind = 5;
                    }
                    break;
                case 444732455:
                    if (nodeName.equals(strings[36])) {
                        kind = 6;
                    }
                    break;
                default:
                    break;
            }
            switch (kind) {
                case 0:
                    return this.createEntry(parentNode, element, NodeKind.Control);
                case 1:
                    return this.createEntry(parentNode, element, NodeKind.Question);
                case 2:
                    return this.createEntry(parentNode, element, NodeKind.See);
                case 3:
                    return this.createCustom(element);
                case 4:
                    return this.createCustom(element);
                case 5:
                    return this.createFrom(parentNode, element);
                case 6:
                    return this.createLink(parentNode, element);
                default:
                    return null;
            }
        }
        catch (Exception exception) {
            Logger.record(exception);
            return null;
        }
    }

    public NodeCondition getCategory() {
        return this.category;
    }

    public String getName() {
        return this.name;
    }

    /** The topic's id in saved files: its name, by which the session finds it again. */
    public String getId() {
        return this.name;
    }

    public List<Node3> getItems() {
        return this.items;
    }

    public List<Node3> getAllItems() {
        int[] guard = Node3.probe();
        if (this.allItems == null) {
            ArrayList<Node3> flat = new ArrayList<Node3>();
            for (Node3 item : this.getItems()) {
                this.collectFlat(flat, item);
                if (guard != null) {
                    break;
                }
            }
            this.allItems = flat;
        }
        return this.allItems;
    }

    private void collectFlat(List<Node3> list, Node3 item) {
        int[] guard = Node3.probe();
        Checks.check(strings[67], list);
        if (item.isControl() || item.isQuestion() || item.isSee()) {
            list.add(item);
            for (Node3 child : item.getChildren()) {
                this.collectFlat(list, child);
                if (guard != null) {
                    return;
                }
            }
        }
    }

    List<Node3> collectMatching(boolean controls, boolean questions, boolean declarations) {
        ArrayList<Node3> result = new ArrayList<Node3>();
        int[] guard = Node3.probe();
        for (Node3 item : this.getItems()) {
            this.collectMatchingInto(result, item, controls, questions, declarations);
            if (guard != null) {
                break;
            }
        }
        return result;
    }

    private void collectMatchingInto(List<Node3> list, Node3 item, boolean controls, boolean questions, boolean declarations) {
        int[] guard = Node3.probe();
        if (!this.matchesFilter(item, controls, questions, declarations)) {
            return;
        }
        list.add(item);
        for (Node3 child : item.getChildren()) {
            this.collectMatchingInto(list, child, controls, questions, declarations);
            if (guard != null) {
                break;
            }
        }
    }

    private boolean matchesFilter(Node3 item, boolean controls, boolean questions, boolean declarations) {
        if (item.getMapNode() != null) {
            MapNode mapNode = item.getMapNode();
            if (controls && mapNode.isControl()) {
                return true;
            }
            return questions && mapNode.isQuestion();
        }
        if (item instanceof FilteredItem) {
            Item target = ((FilteredItem)item).getTarget();
            return declarations && target instanceof Declaration;
        }
        return false;
    }

    public void markUsed(BitSet bitSet) {
        int[] guard = Node3.probe();
        for (Node3 item : this.getItems()) {
            this.markEntry(bitSet, item);
            if (guard != null) {
                break;
            }
        }
    }

    private void markEntry(BitSet bitSet, Node3 item) {
        int[] guard = Node3.probe();
        done: {
            mapped: {
                remapped: {
                    switch (KindOrdinalMap.ordinals[item.getKind().ordinal()]) {
                        case 1:
                        case 2:
                        case 3:
                            if (guard != null) {
                                break;
                            }
                            break done;
                        case 4:
                            break;
                        case 5:
                            break remapped;
                        case 6:
                            break mapped;
                        default:
                            break done;
                    }
                    Item target = ((FilteredItem)item).getTarget();
                    if (target == null) {
                        break done;
                    }
                    this.markTarget(bitSet, target);
                    if (guard == null) {
                        break done;
                    }
                }
                item = item.getMapNode();
                if (guard == null) {
                    break done;
                }
            }
            item = item.getMapNode();
        }
        for (Node3 child : item.getChildren()) {
            this.markEntry(bitSet, child);
            if (guard != null) {
                break;
            }
        }
    }

    private void markTarget(BitSet bitSet, Item item) {
        int[] guard = Node3.probe();
        Class<?> type = item.getClass();
        marked: {
            if (type == Item.class) {
                bitSet.set(item.getIndex());
                if (guard == null) {
                    break marked;
                }
            }
            if (type == Declaration.class) {
                bitSet.set(((Declaration)item).getIndex());
                if (guard == null) {
                    break marked;
                }
            }
            if (type == ReferenceNode.class) {
                Item resolved = ((ReferenceNode)item).resolve();
                if (resolved != null) {
                    bitSet.set(resolved.getIndex());
                }
                if (guard != null) {
                    Logger.record(strings[46], type);
                }
            } else {
                Logger.record(strings[46], type);
            }
        }
        for (Item child : item.getChildren()) {
            this.markTarget(bitSet, child);
            if (guard != null) {
                break;
            }
        }
    }

    public String getAlias() {
        return this.alias;
    }

    public Icon getIcon() {
        return this.icon;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        Topic group = (Topic)object;
        return this.name.equals(group.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public int compareTo(Topic group) {
        return this.name.compareTo(group.name);
    }

    public static Collection<Topic> getAll() {
        return instances;
    }

    public TagRegistry2 getMetrics() {
        return this.metrics;
    }

    List<Item> itemsFor(MapNode node) {
        if (this.groups == null) {
            this.buildGroups();
        }
        ResultCollector2 collector = this.groups.get(node);
        if (collector == null) {
            return Collections.emptyList();
        }
        return collector.getItems();
    }

    private void buildGroups() {
        int[] guard = Node3.probe();
        HashMap<Item, IntPair> counters = new HashMap<Item, IntPair>();
        this.groups = new HashMap<MapNode, ResultCollector2>();
        for (Node3 item : this.getItems()) {
            boolean control = item.isControl();
            if (guard != null) {
                break;
            }
            if (control || item.isQuestion()) {
                this.indexChildren(counters, (MapNode)item);
            }
        }
        for (MapNode node : this.groups.keySet()) {
            ResultCollector2 collector = this.groups.get(node);
            List<Item> collected = collector.getItems();
            ArrayList<Item> shared = new ArrayList<Item>();
            for (Item item : collected) {
                this.collectGroup(counters, shared, item);
                if (guard != null) {
                    break;
                }
            }
            collector.clearItems();
            collector.addAllItems(shared);
            if (guard != null) {
                return;
            }
        }
    }

    private void collectGroup(Map<Item, IntPair> counters, List<Item> list, Item item) {
        int[] guard = Node3.probe();
        IntPair counter = this.getCounter(counters, item);
        if (counter.second > 0 && counter.second + counter.first > 1) {
            list.add(item);
        }
        for (Item child : item.getChildren()) {
            this.collectGroup(counters, list, child);
            if (guard != null) {
                break;
            }
        }
    }

    private void indexChildren(Map<Item, IntPair> counters, MapNode node) {
        int[] guard = Node3.probe();
        MapNode parentNode = (MapNode)node.getParent();
        if (parentNode != null) {
            this.groups.get(parentNode).addGroup(node);
        }
        this.groups.put(node, new ResultCollector2(node, parentNode));
        for (Node3 child : node.getChildren()) {
            if (child.getMapNode() != null) {
                this.indexChildren(counters, child.getMapNode());
            } else if (child instanceof FilteredItem) {
                Item target = ((FilteredItem)child).getTarget();
                if (target != null) {
                    this.linkChild(counters, node, target);
                }
            }
            if (guard != null) {
                break;
            }
        }
    }

    private void linkChild(Map<Item, IntPair> counters, MapNode node, Item item) {
        this.groups.get(node).addItem(item);
        this.getCounter(counters, item).second++;
        this.countReferences(counters, item);
    }

    private void countReferences(Map<Item, IntPair> counters, Item item) {
        int[] guard = Node3.probe();
        for (Item child : item.getChildren()) {
            this.getCounter(counters, child).first++;
            this.countReferences(counters, child);
            if (guard != null) {
                break;
            }
        }
    }

    private IntPair getCounter(Map<Item, IntPair> counters, Item item) {
        IntPair counter = counters.get(item);
        if (counter == null) {
            counter = new IntPair(null);
            counters.put(item, counter);
        }
        return counter;
    }

    boolean isAvailable() {
        if (this.owner.isInitialized()) {
            return false;
        }
        return this.owner.getFilterSet().contains(this.name);
    }

    public double computeScore(CostNode cost, Column column) {
        double total = 0.0;
        int[] guard = Node3.probe();
        int counted = 0;
        for (Node3 item : this.getItems()) {
            double score = item.score(cost, column);
            if (guard != null) {
                break;
            }
            // a score of exactly -2.0 is left out of the average
            if (score == -2.0) {
                continue;
            }
            if (score >= 0.0) {
                total += score;
            }
            ++counted;
        }
        if (counted == 0) {
            return 0.0;
        }
        return total / (double)counted;
    }

    public Cell4 evaluate(CostNode cost, Column column) {
        int[] guard = Node3.probe();
        Checks.checkState(strings[34], this.isRoot());
        if (column != null && column != Column.NONE) {
            DecisionCollector collector = new DecisionCollector(this.owner);
            for (Node3 item : this.getItems()) {
                if (item.isHidden() && guard == null) {
                    continue;
                }
                Cell4 cell = item.evaluate(cost, column);
                if (cell.isBlocking()) {
                    return cell;
                }
                collector.add(item, cell);
                if (guard != null) {
                    break;
                }
            }
            return collector.build();
        }
        return Cell4.EMPTY;
    }

    public void removeFamily(String entryName) {
        int[] guard = Node3.probe();
        if (entryName == null) {
            return;
        }
        Node3 entry = this.entries.get(entryName);
        if (entry == null) {
            AppLogger.logBadFormat(entryName);
            return;
        }
        this.detachEntry(entry);
        List<ReferenceLink> dangling = new ArrayList<ReferenceLink>();
        for (Node3 candidate : this.entries.values()) {
            boolean link = candidate instanceof ReferenceLink;
            if (guard != null) {
                break;
            }
            if (link) {
                ReferenceLink reference = (ReferenceLink)candidate;
                if (!this.entries.containsKey(reference.getKey())) {
                    dangling.add(reference);
                }
            }
        }
        for (ReferenceLink reference : dangling) {
            this.detachEntry(reference);
            if (guard != null) {
                break;
            }
        }
    }

    private void detachEntry(Node3 root) {
        int[] guard = Node3.probe();
        List<Node3> removed = new ArrayList<Node3>();
        for (Node3 candidate : this.entries.values()) {
            boolean descendant = this.isDescendant(candidate, root);
            if (guard != null) {
                break;
            }
            if (descendant) {
                removed.add(candidate);
            }
        }
        for (Node3 entry : removed) {
            this.removeEntry(entry.getName());
            if (entry.getParent() == null) {
                this.items.remove(entry);
            } else {
                entry.getParent().removeChild(entry);
            }
            if (guard != null) {
                break;
            }
        }
        removed.clear();
        for (Node3 item : this.items) {
            item.collect(removed);
            if (guard != null) {
                break;
            }
        }
        for (Node3 entry : removed) {
            this.removeEntry(entry.getName());
            Node3 parentNode = entry.getParent();
            if (parentNode == null) {
                this.items.remove(entry);
            } else {
                entry.getParent().removeChild(entry);
            }
            if (guard != null) {
                break;
            }
        }
    }

    private boolean isDescendant(Node3 node, Node3 ancestor) {
        int[] guard = Node3.probe();
        Node3 current = node;
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            current = current.getParent();
            if (guard != null) {
                break;
            }
        }
        return false;
    }

    public void addOption(String option) {
        this.options.addName(option);
    }

    String uniqueName(String base) {
        int[] guard = Node3.probe();
        if (this.getEntry(base) == null) {
            return base;
        }
        int n = 2;
        while (true) {
            String candidate = String.format(strings[58], base, Integer.valueOf(n));
            if (this.getEntry(candidate) == null) {
                if (guard == null) {
                    return candidate;
                }
                continue;
            }
            ++n;
        }
    }

    public Session getOwner() {
        return this.owner;
    }

    public void resetAliases() {
        int[] guard = Node3.probe();
        for (Node3 item : this.getAllItems()) {
            item.refresh();
            if (guard != null) {
                break;
            }
        }
    }

    public List<Node3> collectSelectable() {
        int[] guard = Node3.probe();
        ArrayList<Node3> result = new ArrayList<Node3>();
        for (Node3 item : this.getItems()) {
            this.collectVisible(result, item);
            if (guard != null) {
                break;
            }
        }
        return result;
    }

    private void collectVisible(List<Node3> list, Node3 item) {
        int[] guard = Node3.probe();
        if (item.isSee()) {
            return;
        }
        if (item.isSelectable()) {
            list.add(item);
        }
        for (Node3 child : item.getChildren()) {
            this.collectVisible(list, child);
            if (guard != null) {
                break;
            }
        }
    }

    public void addExtra(String extra) {
        this.extras.add(extra);
    }

    public Collection<String> getExtras() {
        return this.extras.getAll();
    }

    public void addKeyword(String keyword) {
        this.keywords.add(keyword);
    }

    public Collection<String> getKeywords() {
        return this.keywords.getAll();
    }

    public String getBaseName() {
        try {
            int end = this.name.indexOf("");
            if (end <= 0) {
                return this.name;
            }
            return this.name.substring(0, end);
        }
        catch (Exception exception) {
            return Messages.format(strings[29], TextStyle.Sentence);
        }
    }

    public List<TreeNode2> getRoots() {
        return this.roots;
    }

    public boolean hasFlagged() {
        int[] guard = Node3.probe();
        for (Node3 item : this.getAllItems()) {
            boolean flagged = item.isFlagged();
            if (guard != null) {
                return flagged;
            }
            if (flagged) {
                return true;
            }
            for (Node3 child : item.getChildren()) {
                if (child.isFlagged()) {
                    return true;
                }
                if (guard != null) {
                    break;
                }
            }
            if (guard != null) {
                break;
            }
        }
        return false;
    }

    void clearSubs() {
        int[] guard = Node3.probe();
        MapNode[] none = new MapNode[0];
        for (Node3 item : this.items) {
            MapNode mapNode = item.getMapNode();
            if (mapNode != null) {
                mapNode.setAncestors(none);
            }
            if (guard != null) {
                break;
            }
        }
    }

    public static String findLatestMatch() {
        int[] guard = Node3.probe();
        List<String> names = new ArrayList<String>();
        for (Topic group : instances) {
            for (String groupAlias : group.getAliases()) {
                if (groupAlias.startsWith(strings[0])) {
                    names.add(group.getName());
                }
                if (guard != null) {
                    break;
                }
            }
            if (guard != null) {
                break;
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        names.sort((first, second) -> first.compareToIgnoreCase(second));
        return names.get(names.size() - 1);
    }

    public boolean isRoot() {
        return this.owner == null;
    }

    public boolean hasFlags() {
        return !this.flags.isEmpty();
    }

    public void resetItems() {
        int[] guard = Node3.probe();
        for (Node3 item : this.items) {
            item.onChildrenChanged();
            if (guard != null) {
                return;
            }
        }
        this.allItems = null;
    }

    public void addChild(Node3 parentNode, Node3 child) {
        if (child == null) {
            return;
        }
        if (parentNode == null) {
            this.items.add(child);
        } else {
            parentNode.addChild(child);
        }
        this.allItems = null;
    }

    void invalidateItems() {
        this.allItems = null;
    }

    /** After the entries were rearranged: the list of all entries is worked out again. */
    public void notifyChanged() {
        invalidateItems();
    }

    SortedSet<Rule> getTags() {
        return this.tags;
    }

    void addLink(ReferenceLink link) {
        String key = link.getKey();
        List<ReferenceLink> list = this.links.get(key);
        if (list == null) {
            list = new ArrayList<ReferenceLink>();
            this.links.put(key, list);
        }
        list.add(link);
    }

    private void loadRoots(Node element) {
        int[] guard = Node3.probe();
        if (element == null) {
            return;
        }
        for (Node child : element.getElementsByName(strings[54])) {
            this.loadNode(null, child);
            if (guard != null) {
                break;
            }
        }
    }

    private void loadNode(TreeNode2 parentNode, Node element) {
        int[] guard = Node3.probe();
        String key = element.getAttribute(strings[74]);
        if (key != null && !key.isEmpty()) {
            if (parentNode != null && key.charAt(0) == '.') {
                key = parentNode.getKey() + key;
            }
            String caption = element.getValue();
            TreeNode2 node = new TreeNode2(this, key);
            node.setCaption(caption);
            if (parentNode == null) {
                this.roots.add(node);
            } else {
                parentNode.getChildren().add(node);
            }
            for (Node child : element.getElementsByName(strings[26])) {
                this.loadNode(node, child);
                if (guard != null) {
                    break;
                }
            }
        }
    }

    public GroupContext getContext() {
        return this.context;
    }

    public void finishLoad() {
        int[] guard = Node3.probe();
        for (Node3 item : this.items) {
            item.applyPendingRules();
            if (guard != null) {
                break;
            }
        }
        for (Node3 item : this.items) {
            item.validate();
            this.tags.addAll(item.getRules().getAll());
            if (guard != null) {
                break;
            }
        }
        Registry2.select(this);
        String current = Registry2.current.getName();
        if (this.getName().equalsIgnoreCase(strings[32])) {
            for (Node3 item : this.items) {
                Checks.check(strings[16] + this.getName() + "", item.getRules().containsName(current));
                if (guard != null) {
                    return;
                }
            }
        }
    }

    private static Exception propagate(Exception exception) {
        return exception;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    static {
        String[] decoded = new String[76];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        if (dataLength == 0) { strings = decoded; instances = new HashSet<Topic>(); excludedNames = new HashSet<String>(); } else decode: while (true) {
            int key = 1;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    instances = new HashSet<Topic>();
                                    excludedNames = new HashSet<String>();
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue decode;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 42;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mixKey = key;
                    int charIndex = index;
                    while (true) {
                        char original = chars[charIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 102;
                                break;
                            case 1:
                                salt = 17;
                                break;
                            case 2:
                                salt = 103;
                                break;
                            case 3:
                                salt = 23;
                                break;
                            case 4:
                                salt = 43;
                                break;
                            case 5:
                                salt = 63;
                                break;
                            default:
                                salt = 97;
                                break;
                        }
                        chars[charIndex] = (char)(original ^ (mixKey ^ salt));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        mixKey = key;
                        charIndex = key;
                    }
                }
            }
        }
    }
}
