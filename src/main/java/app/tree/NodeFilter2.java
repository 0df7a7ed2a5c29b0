/*
 * Predicate that accepts any Group. It accepts a MapNode, or the MapNode a FormattedReference
 * resolves to, when a checked visible child is exactly a MapNode or FormattedReference. It rejects
 * every other value.
 */
package app.tree;

class NodeFilter2 implements ObjectPredicate {

    final FilterPanel owner;

    NodeFilter2(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean matches(Object value) {
        MapNode ref = null;
        int[] flags = Node3.flags();
        if (value instanceof Group) {
            return true;
        }
        // These are exact class comparisons, so subclasses of MapNode do not match here, unlike
        // the instanceof test for Group.
        if (value.getClass() == MapNode.class) {
            ref = (MapNode) value;
        }
        if (value.getClass() == FormattedReference.class) {
            ref = ((FormattedReference) value).resolveTarget();
        }
        if (ref == null) {
            return false;
        }
        for (Node3 child : ref.getVisibleChildren()) {
            if (child.getClass() == MapNode.class
                || child.getClass() == FormattedReference.class) {
                return true;
            }
            if (flags != null) {
                break;
            }
        }
        return false;
    }
}
