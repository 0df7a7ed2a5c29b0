/*
 * Keeps an explicit shown or hidden flag per item or node in one map keyed by the object itself,
 * and reads it back as a Visibility. saveState and restoreState keep one snapshot to return to.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * The visibility of items and nodes within one tree node: set per item, with a saved copy to restore.
 */
public class VisibilityTracker {

    /**
     * One map serves items and every node kind, so keys are matched by their own equals.
     */
    private Map<Object, Boolean> states = new HashMap<Object, Boolean>();
    private Map<Object, Boolean> saved;

    public void setItemState(Node2 node, boolean visible) { states.put(node, visible); }
    public void setItemState(Item item, boolean visible) { states.put(item, visible); }
    public void setItemState(MapNode node, boolean visible) { states.put(node, visible); }
    public void setItemVisible(Item item, boolean visible) { states.put(item, visible); }
    public void setNodeVisible(Node3 node, boolean visible) { states.put(node, visible); }

    private Visibility lookup(Object key) {
        Boolean state = states.get(key);
        // No entry reads as MANUAL, true as YES and false as NO.
        return state == null ? Visibility.MANUAL : state ? Visibility.YES : Visibility.NO;
    }

    public Visibility stateOf(Node2 node) { return lookup(node); }
    public Visibility stateOf(Node3 node) { return lookup(node); }
    public Visibility getVisibility(Node3 node) { return lookup(node); }
    public Visibility fieldStateOf(Node3 node) { return lookup(node); }
    public Visibility check(Node2 node) { return lookup(node); }
    public Visibility visibilityOf(Node2 node) { return lookup(node); }
    public Visibility isAllowed(Item item) { return stateOf(item); }
    /**
     * Only an explicit false hides; an item never set counts as visible.
     */
    public boolean isItemVisible(Item item) { return lookup(item) != Visibility.NO; }
    public boolean isNodeVisible(Node3 node) { return lookup(node) != Visibility.NO; }

    /**
     * The snapshot is a copy, so later changes to states do not alter it.
     */
    public void saveState() { saved = new HashMap<Object, Boolean>(states); }
    public void restoreState() {
        if (saved != null) {
            // The snapshot becomes the live map and is dropped, so a second restore without a new
            // save does nothing.
            states = saved;
            saved = null;
        }
    }
    /**
     * Clears the live flags only; a saved snapshot survives and can still be restored.
     */
    public void onReset() { states.clear(); }
}
