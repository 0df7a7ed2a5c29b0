/*
 * Holds the filter state for a result list: mode flags, a top-entry limit, three thresholds moved
 * together in tenths, and a set of removed candidates. setMode keeps the above and below modes
 * exclusive, shiftPercent steps and rounds the thresholds, and matches decides for each entry
 * whether it survives removal. An instance is built either for a session or for a node, whose
 * owner then supplies the session.
 */
package app.tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * How a result list is cut down: keep the entries above (or below) a threshold that lies
 * the given fraction of the way between the extremes, keep only the top entries, and
 * leave out entries the user removed (unless those are shown again).
 */
public class Options {

    /**
     * Mode codes read by isMode and set by setMode. Any other value reads as false and is ignored
     * when set.
     */
    static final int KEEP_ABOVE = 1;
    static final int KEEP_BELOW = 2;
    static final int TOP_ONLY = 3;
    static final int SHOW_REMOVED = 4;

    /**
     * One shift moves each threshold by a tenth.
     */
    private static final double STEP = 0.1;

    private final Session session;
    private final AuditDetail node;
    /**
     * Relies on Candidate's equals and hashCode, so removing the same entry twice keeps one copy.
     */
    private final Set<Candidate> removed = new HashSet<>();
    private boolean keepAbove;
    private boolean keepBelow;
    private boolean topOnly;
    private boolean showRemoved;
    /**
     * Starting values are ten entries and all thresholds halfway.
     */
    private int limit = 10;
    private double percentX = 0.5;
    private double percentY = 0.5;
    private double percentZ = 0.5;
    private NodeCondition condition;

    public Options(Session session) {
        this.session = session;
        this.node = null;
    }

    public Options(AuditDetail node) {
        // A null node leaves both the session and the node null instead of failing.
        this.session = node == null ? null : node.getOwner();
        this.node = node;
    }

    public boolean isKeepAbove() {
        return keepAbove;
    }

    public boolean isKeepBelow() {
        return keepBelow;
    }

    public boolean isTopOnly() {
        return topOnly;
    }

    public int getLimit() {
        return limit;
    }

    public double getPercentX() {
        return percentX;
    }

    public double getPercentY() {
        return percentY;
    }

    public double getPercentZ() {
        return percentZ;
    }

    /** Moves the thresholds by one step (up for a positive direction), within 0..1. */
    public void shiftPercent(int direction) {
        double delta = direction > 0 ? STEP : -STEP;
        percentX = clamp(percentX + delta);
        percentY = clamp(percentY + delta);
        percentZ = clamp(percentZ + delta);
    }

    private static double clamp(double value) {
        // Rounds to one decimal before clamping, so repeated steps do not pile up floating-point
        // error. For example, 0.5 shifted up five times ends at exactly 1.0, and a sixth shift
        // stays at 1.0.
        return Math.max(0.0, Math.min(1.0, Math.round(value * 10) / 10.0));
    }

    public boolean isMode(int mode) {
        switch (mode) {
            case KEEP_ABOVE: return keepAbove;
            case KEEP_BELOW: return keepBelow;
            case TOP_ONLY: return topOnly;
            case SHOW_REMOVED: return showRemoved;
            default: return false;
        }
    }

    /** Switches one mode; keeping above and keeping below exclude each other. */
    public void setMode(int mode, boolean on) {
        switch (mode) {
            case KEEP_ABOVE:
                keepAbove = on;
                // Turning one of the pair on clears the other; turning it off leaves the other as
                // it was.
                if (on) keepBelow = false;
                break;
            case KEEP_BELOW:
                keepBelow = on;
                // Same exclusion seen from the other side.
                if (on) keepAbove = false;
                break;
            case TOP_ONLY:
                topOnly = on;
                break;
            case SHOW_REMOVED:
                showRemoved = on;
                break;
            default:
                break;
        }
    }

    /** The condition of the topic whose lists these options cut down. */
    public void setCondition(NodeCondition condition) {
        this.condition = condition;
    }

    public void remove(Collection<? extends Candidate> entries) {
        removed.addAll(entries);
    }

    public boolean matches(Candidate entry) {
        // With removed entries shown, every entry matches; otherwise only entries never passed to
        // remove match.
        return showRemoved || !removed.contains(entry);
    }
}
