package app.tree;

import java.util.List;

public class ReferenceView extends CostNode {
    private final AuditDetail settings;
    private final EventBus eventBus;
    private final EditorSet ruleResolver;
    private final Topic descriptor;
    private final CardKind        nameProvider;
    private CandidateList trail;
    private final BaseShrinker policy;
    private final PolicyEngine nodeView;
    private final String label;
    private boolean finished = false;
    private final ResultCache<Node3, Object, Object, Status> resultCache = new ResultCache<>();
    private ScoreCalculator evaluator;

    public ReferenceView(BaseShrinker policy) {
        this(policy, null);
    }

    public ReferenceView(BaseShrinker policy, CandidateList trail) {
        super(policy.getContext().getOwner());
        this.policy = policy;
        this.settings = policy.getSettings();
        this.descriptor = policy.getGroup();
        this.trail = trail;
        if (descriptor.hasFlagged())
            Logger.warn(strings[1]);
        this.label = strings[3] == null ? "" : String.format(strings[3], descriptor.getName(), settings.getName());
        this.nodeView = new PolicyEngine(BaseShrinker.sourceOf(policy), trail);
        this.eventBus = session.getEventBus();
        this.ruleResolver = session.getLifecycle();
        this.nameProvider = CardKind.forView(this);
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Checks whether the given node applies at this node.
     *
     * @param node Node to check for
     * @return answer
     */
    @Override
    public boolean canApply(Node3 node) {
        if (node == null) {
            return false;
        }

        if (node.isHidden()) {
            return false;
        }

        if (node.getLink() != null) {
            return canApply(node.getNamespace());
        }

        // there is a name provider
        if (nameProvider != null) {
            String name = nameProvider.nameOf(node);
            return name != null && !name.isEmpty();
        }

        return getRules().hasLabel(node);
    }

    @Override
    public String describeEdge(Node3 node) {
        if (node == null) {
            return "";
        }

        if (node.isHidden()) {
            return "";
        }

        if (node.getLink() != null) {
            return describeEdge(node.getNamespace());
        }

        // there is a name provider
        if (nameProvider != null) {
            return nameProvider.nameOf(node);
        }

        return getRules().getLabel(node);
    }

    @Override
    public ScoreCalculator getRules() {
        int mode = SearchNode.getGuardState();
        if (evaluator == null) {
            if (trail == null) {
                evaluator = settings.getCachedLookup(descriptor);
                if (mode == 0) {
                    return evaluator;
                }
            }
            evaluator = new ScoreCalculator(descriptor, settings, trail);
        }

        return evaluator;
    }

    @Override
    public CardKind getParentEdge() {
        return nameProvider;
    }

    @Override
    public Rating computeRating(Node2 sv) {
        Item item;
        if ((item = sv.getGroup()) != null) {
            return nodeView.computeRating((Node2) item);
        } else if (sv instanceof FilteredItem) {
            return null;
        }

        MapNode namespace = sv.getFeature();

        if (namespace == null) {
            return null;
        }

        settings.getCacheHelper();

        return getRules().getScore(namespace);
    }

    @Override
    public Session getOwner() {
        return this.session;
    }

    @Override
    public AuditDetail getTarget() {
        return settings;
    }

    /**
     * Resolves a rule for the given namespace.
     *
     * @param namespace Namespace to resolve
     * @return Rule found, if any
     */
    public NoteStore resolveRule(Node3 namespace) {
        return ruleResolver.notesFor(settings, null, namespace);
    }

    /**
     * Does this node contain changes?
     *
     * @return Answer
     */
    @Override
    public boolean isEnabled() {
        return finished || nodeView.isEnabled();
    }

    /**
     * Marks this node as finished, ignoring change status.
     */
    @Override
    public void restore() {
        finished = true;
    }

    @Override
    public Status kindOf(Item item) {
        return nodeView.kindOf(item);
    }

    /**
     * Check if this node's heritage uses an overridden item.
     *
     * @return Answer
     */
    @Override
    public Status kindOf(Node3 namespace) {
        Status match = resultCache.get(namespace);

        if (match == null) {
            match = computeMatch(namespace);
            resultCache.put(namespace, match);
        }

        return match;
    }

    private Status computeMatch(Node3 namespace) {
        int mode = SearchNode.getGuardState();
        if (!policy.allows(namespace)) {
            return Status.NONE;
        }

        if (namespace.isOverriddenIn(settings)) {
            return Status.SOME;
        }

        for (Node3 dep : namespace.getChildren()) {
            Status depMatch = kindOf(dep);

            if (mode != 0) {
                return depMatch;
            }

            if (depMatch != Status.NONE) {
                return Status.OVER_SOME;
            }

            if (mode != 0) {
                break;
            }
        }

        return Status.NONE;
    }

    @Override
    public void refreshNode(Node2 node) {
        node.detach(settings);

        resultCache.clear();
    }

    /** Clears what the node holds in this view for the column's row; a missing node holds nothing. */
    public void applyChange(MapNode node, Column column) {
        if (node != null) {
            refreshNode(node);
        }
    }

    @Override
    public TagSet buildTags(Node2 node) {
        Item item;
        MapNode namespace = node.getFeature();
        if ((item = node.getGroup()) != null) {
            return item.getValue(settings);
        } else if (namespace != null) {
            return namespace.getContent(settings);
        } else {
            return null;
        }
    }

    /**
     * Discards all changes and resets to a clean state.
     */
    @Override
    public void reset() {
        nodeView.reset();
        eventBus.clear();
        resultCache.clear();
        evaluator = null;
    }

    public Position probeReach(Node2 item) {
        int mode = SearchNode.guardSentinel();
        Item actual;

        if ((actual = item.getGroup()) != null) {
            return nodeView.getPlacement(actual);
        } else if (item instanceof FilteredItem) {
            return Position.NONE;
        }

        MapNode node = item.getFeature();

        if (node == null) {
            Logger.warn(strings[2], item);
        }

        if (node == null) {
            return Position.NONE;
        }

        Position position = ruleResolver.locate(settings, node);

        if (position == Position.HERE) {
            return position;
        }

        if (!node.hasChildren()) {
            return Position.NONE;
        }

        for (Node3 child : node.getChildren()) {
            if (child.getItem() != null && mode != 0) {
                // is an item, ignore
                continue;
            }

            if (probeReach(child) != Position.NONE) {
                return Position.BELOW;
            }

            if (mode == 0) break;
        }

        return Position.NONE;
    }

    @Override
    public String describeNode(Node2 node) {
        Position position = probeReach(node);

        if (position == Position.NONE) {
            return "";
        }

        if (position == Position.HERE) {
            return ruleResolver.labelFor(settings, node);
        }

        return strings[0];
    }

    @Override
    public void apply(VisibilityTracker itemMap, Node2 node, boolean allowCreate) {
        Node3 namespace = node.asItem();

        // don't modify this node if it's disallowed
        if (namespace != null) {
            if (policy != null && !policy.allows(namespace)) {
                return;
            }
        }

        commitRecursive(itemMap, node, allowCreate);

        // throw out the change pool
        reset();
        finished = true;
    }

    @Override
    public void apply(VisibilityTracker map, Node2 node) {
        Node3 namespace = node.asItem();

        // don't modify this node if it's disallowed
        if (namespace != null) {
            if (policy != null && !policy.allows(namespace)) {
                return;
            }
        }

        commitRecursive(map, node, map.stateOf(node) == Visibility.NO);

        // throw out the change pool
        reset();
        finished = true;
    }

    private void commitRecursive(VisibilityTracker map, Node2 node, boolean allowCreate) {
        int mode = SearchNode.getGuardState();
        Node3 namespace = node.asItem();
        if (namespace == null) {
            return;
        }

        if (policy != null && !policy.allows(namespace)) {
            return;
        }

        // no children, commit change
        List<Node3> children = namespace.getDescendants(true, true, false, false);

        if (children.isEmpty()) {
            map.setNodeVisible(namespace, allowCreate);
            if (mode == 0) return;
        }

        for (Node3 child : children) {
            commitRecursive(map, child, allowCreate);
            if (mode != 0) break;
        }
    }

    @Override
    public void update(Item item, Column column) {
        Item parent = item.getParent();
        if (parent == null || nodeView.kindOf(parent).ordinal() != 2) {
            return;
        }

        nodeView.update(item, column);

        // throw out the change pool
        reset();
        finished = true;
    }

    @Override
    public FillResult fill(FillResult collector, Node2 node, Column column, MaturityLevel level) {
        // create new collector as needed
        if (collector == null) {
            collector = new FillResult();
        }

        // force maturity where the column requires it
        if (column.forcesMaturity()) {
            level = MaturityLevel.MATURITY;
        }

        // retrieve actual item if possible
        Item item = node.getGroup();
        if (item != null) {
            return getPolicyEngine().fill(collector, item, column, level);
        }

        // filtered items add nothing
        if (node instanceof FilteredItem) {
            return collector;
        }

        try {
            Node3 namespace = node.getFeature();
            session.validate();

            // compliance level uses the provider's name
            if (level == MaturityLevel.COMPLIANCE) {
                return collector.add(nameProvider.formatMethod(namespace.getNamespace(), column));
            }

            Phrase text = namespace.getPhrase(this, column);
            collector.add(Format.forLevel(level).format(namespace, text));
            return collector;
        } catch (Exception e) {
            return collector.add(0.0);
        }
    }

    @Override
    public Topic getSourceNode() {
        return descriptor;
    }

    @Override
    public boolean isAllowed(Node2 node) {
        Item item;
        MapNode namespace = node.getFeature();

        if ((item = node.getGroup()) != null) {
            return nodeView.isAllowed(item);
        } else if (namespace != null) {
            return policy.permits(namespace);
        } else {
            return false;
        }
    }

    @Override
    public double computeScore(Item item, Column srcCol, Column dstCol) {
        return nodeView.computeScore(item, srcCol, dstCol);
    }

    @Override
    public double computeScore(Node3 namespace, Column column, Column other) {
        return namespace.computeScore(this, column, other);
    }

    @Override
    public PolicyEngine getPolicyEngine() {
        return this.nodeView;
    }

    @Override
    public BaseShrinker getShrinker() {
        return policy;
    }

    @Override
    public void prepare() {
        if (nodeView == null) {
            return;
        }

        nodeView.prepare();
    }

    @Override
    public void addCandidate(Candidate diff) {
        int mode = SearchNode.getGuardState();
        // clear out ruleset
        evaluator = null;

        // register the diff
        if (trail == null) {
            trail = new CandidateList(new Candidate[] {diff});
            if (mode != 0) trail.add(diff);
        } else {
            trail.add(diff);
        }

        nodeView.addCandidate(diff);
    }

    @Override
    public void finish() {
        nodeView.finish();
        policy.release();
        reset();
    }

    @Override
    public double lowerBound(Column column) {
        return new ScoreModel(this).compute(column);
    }
    
    @Override
    public double upperBound(Column column) {
        return new ScoreEstimator(this).compute(column);
    }

    private static final String[] strings;

    static {
        String[] array = new String[4];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0003';
        int pos = -1;
    outer:
        while (true) {
            if (length == 0) { strings = array; break; }
            int seed = 2;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int currentSeed = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (charCount <= charIndex) {
                            String decoded = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    array[index++] = decoded;
                                    if ((pos += chunk) < length) {
                                        chunk = data.charAt(pos);
                                        break;
                                    }
                                    strings = array;
                                    break outer;
                                default:
                                    array[index++] = decoded;
                                    if ((pos += chunk) < length) {
                                        chunk = data.charAt(pos);
                                        continue outer;
                                    }
                                    data = "";
                                    length = "".length();
                                    chunk = '\u0017';
                                    pos = -1;
                                    break;
                            }
                            seed = 106;
                            pos++;
                            part = data.substring(pos, pos + chunk);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int usedSeed = currentSeed;
                    int target = charIndex;
                    while (true) {
                        chars[target] = (char) (chars[target] ^ (usedSeed ^ key(charIndex)));
                        charIndex++;
                        if (currentSeed != 0) {
                            pending = 1;
                            break;
                        }
                        usedSeed = currentSeed;
                        target = currentSeed;
                    }
                }
            }
        }
    }

    private static int key(final int n) {
        switch (n % 7) {
            case 0: {
                return 19;
            }
            case 1: {
                return 69;
            }
            case 2: {
                return 52;
            }
            case 3: {
                return 60;
            }
            case 4: {
                return 1;
            }
            case 5: {
                return 60;
            }
            default: {
                return 35;
            }
        }
    }
}
