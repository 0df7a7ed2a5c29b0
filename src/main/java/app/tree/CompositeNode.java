/*
 * Combines a set of child reference views into one cost node and answers most queries by looping
 * over those children. The constructor picks the children from the owner session's source list,
 * keeping only sources the given group contains. Scores are averaged over the children that allow
 * the object, tags are merged from all children, the largest rating wins, and descriptions and
 * match status come from the first or any matching child. Several overrides do nothing, only log a
 * message, or return a fixed value such as null, 0, false or Severity.NONE.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeNode extends CostNode {

    /**
     * Returned by getSourceNode, and its text is what toString yields.
     */
    private final Topic descriptor;
    private final Map<Node2, Double>[] firstMaps;
    private final Map<Node2, Double>[] secondMaps;
    private final List<ReferenceView> children;

    public CompositeNode(Session owner, Topic ref, Group list) {
        super(owner);
        this.descriptor = ref;
        if (ref.isRoot())
            Logger.log(strings[3]);
        Lifecycle.finishUp();

        children = new ArrayList<>();
        // Children keep the order of the owner's source list, not the group's, so the first child
        // used by getTarget is the earliest listed source that the group contains.
        for (AuditDetail src : owner.getSourceList())
            if (list.contains(src))
                children.add(owner.getEntry(ref, src));

        // Each of the two arrays gets one empty map per network-status item, so both arrays have
        // the same length.
        List refs = owner.getNetworkStatus().getItems();
        firstMaps = new Map[refs.size()];
        for (int i = 0; i < firstMaps.length; i++)
            firstMaps[i] = new HashMap<>();

        secondMaps = new Map[refs.size()];
        for (int i = 0; i < secondMaps.length; i++)
            secondMaps[i] = new HashMap<>();
    }

    @Override
    public void finish() { Logger.flush(); }

    @Override
    public double computeScore(Node3 node, Column o1, Column o2)
    {
        return averageScore(node, o1, o2);
    }

    @Override
    public double computeScore(Item site, Column o1, Column o2)
    {
        return averageScore(site, o1, o2);
    }

    /**
     * Returns null, as getRules and getParentEdge also do.
     */
    @Override
    public BaseShrinker getShrinker()
    {
        return null;
    }

    @Override
    public void refreshNode(Node2 data)
    {
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public void apply(VisibilityTracker stk, Node2 obj)
    {
        Logger.log(strings[4]);
    }

    @Override
    public void update(Item i, Column spc)
    {
        Logger.log(strings[0]);
    }

    @Override
    public void reset()
    {
    }

    /**
     * Both bounds are fixed at 0 whatever the column.
     */
    @Override
    public double lowerBound(Column ts)
    {
        return 0;
    }

    @Override
    public double upperBound(Column ts)
    {
        return 0;
    }

    /**
     * Averages the scores for all allowed sub-views.
     * If no sub-view is allowed, returns -2 (sentinel).
     */
    private double averageScore(Node2 obj, Column sym, Column cat) {
        double sum = 0;
        int count = 0;

        // Only children that allow obj contribute, and a disallowed child's score is never
        // computed; for example, allowed children scoring 0.4 and 0.8 give 0.6.
        for (ReferenceView view : children) {
            if (view.isAllowed(obj)) {
                sum += view.computeScore(obj, sym, cat);
                count++;
            }
        }
        return count == 0 ? -2 : sum / count;
    }

    @Override
    public TagSet buildTags(Node2 obj) {
        // Every child's tags go into one fresh set, whether or not that child allows obj.
        TagSet out = new TagSet(session);

        for (ReferenceView view : children)
            out.addTagSet(view.buildTags(obj));

        return out;
    }

    @Override
    public Rating computeRating(Node2 obj) {
        // Starting from null lets the first child's rating win the first comparison; with no
        // children the result stays null.
        Rating max = null;

        for (ReferenceView view : children)
            max = Rating.larger(max, view.computeRating(obj));

        return max;
    }

    @Override
    public CardKind getParentEdge()
    {
        return null;
    }

    @Override
    public AuditDetail getTarget() {
        // Uses the first child's target; when there are no children (get(0) throws) or that lookup
        // throws, the session's audit detail is returned instead.
        try {
            return children.get(0).getTarget();
        } catch (Exception ignored) {
            return session.getAuditDetail();
        }
    }

    @Override
    public Topic getSourceNode() {
        return descriptor;
    }

    @Override
    public Severity evaluateItem(Item site, Column sym, Column cat)
    {
        return Severity.NONE;
    }

    @Override
    public String toString() {
        return descriptor.toString();
    }

    @Override
    public FillResult fill(final FillResult sc, Node2 so, Column ts, MaturityLevel mode) {
        // Reuses the caller's result when one is given, so successive fills accumulate into one
        // FillResult.
        FillResult out = sc != null ? sc : new FillResult();

        // A maturity column overrides the requested mode.
        MaturityLevel actual = ts.isMaturity() ? MaturityLevel.MATURITY : mode;
        Item site = so.getGroup();
        MapNode ngn = so.getFeature();

        // A group takes precedence over a feature, so a node with both is formatted only through
        // buildAggregate; with neither, an empty string is added.
        if (site != null) {
            Cell3 agg = buildAggregate(site, ts);
            return out.add(Mode.forLevel(actual).format(site, agg));
        }

        if (ngn != null) {
            // The feature is cast to Node3, so this path needs the feature to be one.
            Cell4 sum = buildSummary((Node3) ngn, ts);
            return out.add(Format.forLevel(actual).format((Node3) ngn, sum));
        }

        return out.add("");
    }

    @Override
    public void restore()
    {
        Logger.log(strings[5]);
    }

    @Override
    public ScoreCalculator getRules()
    {
        return null;
    }

    @Override
    public void prepare()
    {
        Logger.log(strings[1]);
    }

    public Cell3 buildAggregate(Item site, Column ts) {
        CellBuilder cb = new CellBuilder(session);
        for (ReferenceView sv : children) {
            // Each child adds one record for the same site from its own policy engine, giving one
            // entry per child.
            cb.add(site, sv.getPolicyEngine().wrapRecord(site, ts));
        }
        return cb.build();
    }

    public Cell4 buildSummary(Node3 parent, Column ts) {
        // A skipped parent returns the shared empty cell without asking any child.
        if (parent.isSkipped()) return Cell4.EMPTY;

        DecisionCollector dc = new DecisionCollector(session);

        for (ReferenceView view : children) {
            dc.add(parent, parent.evaluate(view, ts));
        }
        return dc.build();
    }

    @Override
    public Status kindOf(Node3 refNode) {
        return hasMatch(refNode);
    }

    @Override
    public Status kindOf(Item site) {
        return hasMatch(site);
    }

    public Status hasMatch(Node2 obj) {
        // Any child with a kind other than NONE makes the composite SOME, and the child's specific
        // kind is not passed on; no children means NONE.
        for (ReferenceView view : children)
            if (view.kindOf(obj) != Status.NONE)
                return Status.SOME;
        return Status.NONE;
    }

    @Override
    public void addCandidate(Candidate c) {
        // Every child receives the same candidate.
        for (ReferenceView view : children)
            view.addCandidate(c);
    }

    @Override
    public void apply(VisibilityTracker stk, Node2 obj, boolean flag)
    {
        Logger.log(strings[2]);
    }

    @Override
    public boolean isAllowed(Node2 obj) {
        // True as soon as one child allows obj, which is the same filter averageScore applies.
        for (ReferenceView view : children)
            if (view.isAllowed(obj))
                return true;
        return false;
    }

    @Override
    public boolean canApply(Node3 node) {
        for (ReferenceView view : children)
            if (view.canApply(node))
                return view.canApply(node);
        return false;
    }

    @Override
    public String describeEdge(Node3 childNode) {
        if (childNode == null)
            return "";

        // Returns the first description that is neither null nor empty, in child order.
        for (ReferenceView view : children) {
            String desc = view.describeEdge(childNode);
            if (desc != null && !desc.isEmpty())
                return desc;
        }
        return "";
    }

    @Override
    public String describeNode(Node2 obj) {
        for (ReferenceView view : children) {
            String desc = view.describeNode(obj);
            if (!desc.isEmpty())
                return desc;
        }
        return "";
    }

    @Override
    public Session getOwner() {
        return session;
    }

    private static final String[] strings;

    static {
        // Builds the six-entry message table that the Logger calls index; each entry comes from
        // XOR-ing a chunk of packed characters with the key combined with a mask that cycles every
        // seven positions, and the character after a chunk gives the next chunk's length.
        String[] decoded = new String[6];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 26;
        int key = 77;
        boolean lastPart = false;
        int offset = -1;

        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 79; break;
                    case 1: mask = 18; break;
                    case 2: mask = 92; break;
                    case 3: mask = 87; break;
                    case 4: mask = 55; break;
                    case 5: mask = 67; break;
                    default: mask = 120; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;

            // the remaining strings come from a second block with its own key
            packed = "";
            packedLength = packed.length();
            chunkLength = 34;
            key = 50;
            offset = -1;
            lastPart = true;
        }
        strings = decoded;
    }
}
