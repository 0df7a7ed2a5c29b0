/*
 * Inert CostNode built from a Topic. It takes the Topic's owner as its Session, targets the root
 * of the owner's source registry and builds its shrinker once at construction. Most hooks only log
 * one entry from a static message table, usually with the child's title. They then return a
 * neutral value such as null, false, 0.0, an empty string or an empty tag set, while isAllowed
 * returns true. The table is filled in a static initializer that splits packed strings into
 * length-prefixed chunks and decodes each one.
 */
package app.tree;

import java.util.Collections;

public class StubNode extends CostNode {

    private final Topic source;
    private final BaseShrinker adapter;

    public StubNode(Topic source) {
        super(source.getOwner());
        this.source = source;
        // getTarget works here because the superclass constructor has already stored the owner.
        this.adapter = BaseShrinker.create(getTarget(), source);
    }

    @Override
    public Topic getSourceNode() {
        return source;
    }

    @Override
    public String describeNode(Node2 child) {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Session getOwner() {
        return owner;
    }

    @Override
    public AuditDetail getTarget() {
        return owner.getSourceRegistry()
                .getRoot();
    }

    @Override
    public void prepare() {
        Logger.log(messages[18]);
    }

    @Override
    public Rating computeRating(Node2 child) {
        Logger.log(messages[14], (Object) child.getTitle());
        return null;
    }

    @Override
    public TagSet buildTags(Node2 child) {
        Logger.log(messages[19], (Object) child.getTitle());
        return new TagSet(owner, Collections.emptyList());
    }

    @Override
    public BaseShrinker getShrinker() {
        return adapter;
    }

    @Override
    public void refreshNode(Node2 child) {
        Logger.log(messages[5], (Object) child.getTitle());
    }

    @Override
    public double computeScore(Item item, Column lower, Column upper) {
        Logger.log(messages[0], (Object) item.getTitle());
        return 0.0;
    }

    @Override
    public double computeScore(Node3 node, Column lower, Column upper) {
        Logger.log(messages[20], (Object) node.getTitle());
        return 0.0;
    }

    @Override
    public boolean isAllowed(Node2 child) {
        return true;
    }

    @Override
    public void apply(VisibilityTracker tracker, Node2 child, boolean restore) {
        Logger.log(messages[6], (Object) child.getTitle());
    }

    @Override
    public void apply(VisibilityTracker tracker, Node2 child) {
        Logger.log(messages[16], (Object) child.getTitle());
    }

    @Override
    public void update(Item item, Column ext) {
        Logger.log(messages[15], (Object) item.getTitle());
    }

    @Override
    public FillResult fill(FillResult result, Node2 child, Column ext, MaturityLevel constraints) {
        Logger.log(messages[1], (Object) child.getTitle());
        // A null result is replaced by a new FillResult, so callers always get a non-null result
        // whose value is 0.0.
        if (result == null) {
            result = new FillResult();
        }
        result.setValue(0.0);
        return result;
    }

    @Override
    public void reset() {
        Logger.log(messages[13]);
    }

    @Override
    public void restore() {
        Logger.log(messages[12]);
    }

    @Override
    public void addCandidate(Candidate candidate) {
        Logger.log(messages[11]);
    }

    @Override
    public void finish() {
        Logger.log(messages[4]);
    }

    @Override
    public ScoreCalculator getRules() {
        Logger.log(messages[7]);
        return null;
    }

    @Override
    public PolicyEngine getPolicyEngine() {
        Logger.log(messages[10]);
        return null;
    }

    @Override
    public boolean canApply(Node3 node) {
        Logger.log(messages[3], (Object) node.getTitle());
        return false;
    }

    @Override
    public String describeEdge(Node3 node) {
        Logger.log(messages[9], (Object) node.getTitle());
        return "";
    }

    @Override
    public double lowerBound(Column ext) {
        Logger.log(messages[17]);
        return 0.0;
    }

    @Override
    public double upperBound(Column ext) {
        Logger.log(messages[8]);
        return 0.0;
    }

    @Override
    public CardKind getParentEdge() {
        Logger.log(messages[2]);
        return null;
    }

    /**
     * Holds 21 slots, and each index from 0 to 20 is logged by exactly one hook above.
     */
    private static final String[] messages;
    // Unpacks the length-prefixed message chunks of two packed strings.
    static {
        String[] out = new String[21];
        int idx = 0;
        String enc = "";
        int encLength = enc.length();
        // The first chunk's length is fixed, and every later chunk is preceded by one character
        // holding its length. With delta 28, the first chunk covers characters 0 to 27; if
        // character 28 holds 5, the next chunk covers 29 to 33.
        int delta = 28;
        int n = -1;
        int key = 125;
        boolean lastPart = false;
        while (encLength > 0) {
            // Starting n at -1 and incrementing it here steps over the length character before
            // each chunk is read.
            n++;
            out[idx++] = decode(enc.substring(n, n + delta), key);
            n += delta;
            if (n < encLength) {
                delta = enc.charAt(n);
                continue;
            }
            // When the first string runs out, the second is loaded with its own first length and
            // key; lastPart ends the loop once that one runs out too.
            if (lastPart) {
                break;
            }
            enc = "";
            encLength = enc.length();
            delta = 25;
            n = -1;
            key = 114;
            lastPart = true;
        }
        messages = out;
    }

    /**
     * Each character is XORed with the key combined with a mask that repeats every seven
     * positions. The do-while reads chars[0] before testing the length, so chunk must not be
     * empty.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interned so that identical messages share one String instance.
        return new String(chars).intern();
    }
}
