/*
 * Abstract search node that turns tree nodes into severity results and records averaged costs for
 * maps. evaluateEdge does the core work. It first marks as NA any node that is missing, already
 * visited, not visible or not accessible. For a node with children, it then uses classifyNode to
 * pick how the children's results are combined: the minimum, the maximum, or a single chosen
 * child. For a node without children, it compares the levels resolved at the lower and upper
 * columns. measureTree walks a map recursively and reports one averaged level per map to the
 * owner's modules.
 */
package app.tree;

import java.util.Iterator;

public abstract class CostNode extends SearchNode {

    /**
     * Tag passed to Logger when the upper level cannot be resolved in evaluateEdge; it is built
     * once in the static block below.
     */
    private static final String logTag;
    // Decodes the message in place, one character at a time.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // The do-while body runs only when there is at least one character, so an empty array is
        // left untouched.
        if (chars.length > 0) do {
            int mask;
            // The mask repeats every seven positions, and each character is XORed with the mask
            // combined with a fixed constant.
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (76 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes every equal tag share one String instance.
        logTag = new String(chars).intern();
    }

    /**
     * The same Session as the inherited owner, kept under a second name for subclasses.
     */
    protected final Session session;

    /**
     * The owner goes to SearchNode first, which records it and fixes isLeaf before this class
     * stores it again.
     */
    protected CostNode(Session owner) {
        super(owner);
        this.session = owner;
    }

    public abstract Topic getSourceNode();

    public abstract String describeNode(Node2 child);

    public abstract boolean isEnabled();

    /**
     * Dispatches on runtime type. Item is tested before Node3, so an object that is both goes to
     * the Item overload. Any other Node2 yields -2.0, which is below every non-negative score.
     */
    public double computeScore(Node2 child, Column lower, Column upper) {
        if (child instanceof Item) return computeScore((Item) child, lower, upper);
        if (child instanceof Node3) return computeScore((Node3) child, lower, upper);
        return -2.0;
    }

    @Override
    public abstract double computeScore(Item item, Column lower, Column upper);

    @Override
    public abstract double computeScore(Node3 node, Column lower, Column upper);

    // Records the average of the non-negative costs of the visible, non-hidden children.
    protected void measureTree(MapNode mapNode, Column extension) {
        int[] flags = Node3.defaultFlags();
        // A null map records nothing and notifies no one.
        if (mapNode == null) {
            return;
        }
        double sum = 0.0;
        int total = 0;

        Iterator<Node3> it = mapNode.getVisibleChildren()
                .iterator();
        int result;
        while (true) {
            if (it.hasNext()) {
                Node3 childNode = it.next();
                // result is 1 for a hidden child and 0 otherwise; hidden children add nothing to
                // the average.
                result = childNode.isHidden() ? 1 : 0;
                if (flags != null) {
                    break;
                }
                if (result != 0) {
                    continue;
                }
                // A child that owns a sub-map is measured recursively first, so deeper maps are
                // notified before this one, and then its own evaluated cost is added.
                MapNode childMap = childNode.getMapNode();
                if (childMap != null) {
                    measureTree(childMap, extension);
                    double childCost = measureCost(childMap, extension);
                    // Negative costs, including the -1 that measureCost returns on failure, are
                    // kept out of both the sum and the count.
                    if (childCost >= 0) {
                        sum += childCost;
                        total++;
                    }
                    continue;
                }
                // A child without a sub-map contributes its item's policy score under the same
                // non-negative rule.
                Item entry = childNode.getItem();
                if (entry != null) {
                    double score = getPolicyEngine().getScore(entry, extension);
                    if (score >= 0) {
                        sum += score;
                        total++;
                    }
                }
                continue;
            }
            // Once the children are used up, result takes the count of accepted values, so zero
            // means nothing was averaged.
            result = total;
            break;
        }

        // With no accepted values the level is ANY, which avoids dividing by zero. Otherwise,
        // costs of 2.0 and 4.0 give fromScore(3.0).
        ApiLevel measuredApi = result == 0 ? ApiLevel.ANY : ApiLevel.fromScore(sum / total);
        getOwner().getModules()
                .notifyChange(mapNode, getTarget(), extension, measuredApi);
    }

    /**
     * Returns the value of the map's evaluation for this node, or -1 when any exception is thrown;
     * the caller treats -1 as no value.
     */
    private double measureCost(MapNode mapNode, Column extension) {
        try {
            return mapNode.evaluate(this, extension)
                    .getResult()
                    .getValue();
        } catch (Exception exception) {
            return -1;
        }
    }

    @Override
    public CostNode getCostNode() {
        return this;
    }

    @Override
    public PolicyEngine getPolicyEngine() {
        return null;
    }

    public abstract boolean canApply(Node3 node);

    public abstract String describeEdge(Node3 node);

    public abstract double lowerBound(Column ext);

    public abstract double upperBound(Column ext);

    public abstract ScoreCalculator getRules();

    public abstract CardKind getParentEdge();

    /**
     * A null range gives null rather than a Severity; otherwise its two bounds go to evaluateEdge.
     */
    public Severity evaluateRange(Node3 node, RangeSpec range) {
        if (null == range) return null;
        return evaluateEdge(node, range.getLower(), range.getUpper());
    }

    public Severity evaluateItem(Item item, Column lower, Column upper) {
        return getPolicyEngine().evaluateBetween(item, lower, upper);
    }

    /**
     * Checks run in order and the first match wins. Any exception raised inside, including those
     * rethrown by the inner blocks, reaches the outer handler and becomes NA.
     */
    public Severity evaluateEdge(Node3 node, Column lower, Column upper) {
        try {
            if (node == null) {
                return Severity.NA;
            } else if (getRules().isVisited((Node2) node)) {
                return Severity.NA;
            } else {
                // The node is checked against the target's cell on the selected page of the
                // owner's cleanup task; a NO visibility makes it NA.
                Visibility visibility = owner.getCleanupTask()
                        .getSelectedPage()
                        .getCell(getTarget())
                        .check(node);
                if (visibility == Visibility.NO) {
                    return Severity.NA;
                }
            }

            try {
                // A lower column that is not "all" excludes the node when checkAccess returns 1;
                // an "all" column skips the check.
                if (!lower.isAll() && (getTarget().checkAccess(node, lower) == 1)) {
                    return Severity.NA;
                }
            } catch (Exception t) {
                throw t;
            }

            try {
                // The upper column gets the same test, after the lower one.
                if (!upper.isAll() && (getTarget().checkAccess(node, upper) == 1)) {
                    return Severity.NA;
                }
            } catch (Exception t) {
                throw t;
            }

            // The child count picks the branch. Nodes with collected children combine their
            // children's results; the rest are judged by their own rating and levels.
            int countTotal = node.collectChildren(true, true, true, false)
                    .size();

            if (countTotal > 0) {
                // classifyNode's result selects the combination: 0 gives the minimum over
                // children, 1 the maximum, 2 one chosen child, and anything else NONE.
                int action = classifyNode(node);
                if (action == 0) {
                    return minOverChildren(node, lower, upper);
                } else if (action == 1) {
                    return maxOverChildren(node, lower, upper);
                } else if (action == 2) {
                    return evaluateViaChild(node, lower, upper);
                } else {
                    return Severity.NONE;
                }
            } else {
                // A node with no rating is NONE rather than NA.
                Rating rating = computeRating((Node2) node);
                if (rating == null) {
                    return Severity.NONE;
                } else {
                    // The lower level is resolved first. A none level stops with NA and an ignored
                    // level with IGNORED, before the upper column is looked at.
                    ApiLevel lowerBoundLevel = node.resolveLevel(this, lower);
                    if (lowerBoundLevel.isNone()) {
                        return Severity.NA;
                    } else if (lowerBoundLevel.isIgnored()) {
                        return Severity.IGNORED;
                    }

                    ApiLevel upperBoundLevel = null;
                    try {
                        // A null upper column is treated as the top level L4.
                        if (upper == null) {
                            upperBoundLevel = ApiLevel.L4;
                        } else {
                            upperBoundLevel = node.resolveLevel(this, upper);
                        }
                    } catch (Exception t) {
                        throw t;
                    }

                    try {
                        // When resolving the upper column gives null, that unresolved value is
                        // logged under logTag and the comparison still goes ahead with null.
                        if (upperBoundLevel == null) {
                            Logger.log(logTag, node.resolveLevel(this, upper));
                        }
                    } catch (Exception t) {
                        throw t;
                    }

                    // The final severity comes from comparing the lower and upper levels.
                    Severity levelResult = LevelUtils.compareLevels(lowerBoundLevel, upperBoundLevel);
                    return levelResult;
                }
            }
        } catch (Exception e) {
            return Severity.NA;
        }
    }

    /**
     * Combines the evaluateEdge results of the direct children through LevelUtils.minLevel,
     * starting from null; with no children the result is null.
     */
    private Severity minOverChildren(Node3 node, Column lower, Column upper) {
        Severity minValue = null;

        int[] flags = Node3.defaultFlags();

        Iterator<Node3> it = node.getChildren()
                .iterator();
        while (it.hasNext()) {
            Severity next = LevelUtils.minLevel(minValue, evaluateEdge(it.next(), lower, upper));
            if (flags != null) {
                return next;
            }
            minValue = next;
        }

        return minValue;
    }

    /**
     * Same combination as minOverChildren, but through LevelUtils.maxLevel.
     */
    private Severity maxOverChildren(Node3 node, Column lower, Column upper) {
        int[] flags = Node3.defaultFlags();

        Severity maxValue = null;

        Iterator<Node3> it = node.getChildren()
                .iterator();
        while (it.hasNext()) {
            Severity next = LevelUtils.maxLevel(maxValue, evaluateEdge(it.next(), lower, upper));
            if (flags != null) {
                return next;
            }
            maxValue = next;
        }

        return maxValue;
    }

    /**
     * Uses the child that findChild picks for the target and lower column; when none is found, it
     * falls back to the maximum over all children.
     */
    private Severity evaluateViaChild(Node3 node, Column lower, Column upper) {
        Node3 found = node.findChild(getTarget(), lower, this);
        if (found == null) {
            return maxOverChildren(node, lower, upper);
        } else {
            return evaluateEdge(found, lower, upper);
        }
    }

    /**
     * Maps the node's strategy to a combining mode. Strategy 0 always means all descendants, and
     * strategies 1 and 2 also do when the target has no inherited roles. Otherwise 1 gives
     * self-only, while 2 gives self-only for a leaf search node and both for a non-leaf. Unknown
     * strategies give NONE. For example, strategy 2 with inherited roles on a non-leaf returns 2.
     */
    protected int classifyNode(Node2 child) {
        final int ALL_DESC = 0;
        final int SELF_ONLY = 1;
        final int BOTH = 2;
        final int NONE = 3;
        // The cast needs child to be a Node3; evaluateEdge, the caller here, always passes one.
        switch (((Node3) child).getStrategy()) {
            case 0:
                return ALL_DESC;
            case 1:
                return getTarget().hasNoInheritedRoles() ? ALL_DESC : SELF_ONLY;
            case 2:
                if (getTarget().hasNoInheritedRoles()) {
                    return ALL_DESC;
                }
                if (isLeaf) {
                    return SELF_ONLY;
                }
                return BOTH;
            default:
                return NONE;
        }
    }
}
