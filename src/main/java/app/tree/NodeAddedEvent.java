/*
 * An audit detail made from the session and a source name, whose isSpecial always answers true.
 */
package app.tree;

/** An audit detail that stands for an external source added to the session while loading. */
public class NodeAddedEvent extends AuditDetail {

    public NodeAddedEvent(Session owner, String name) {
        super(owner, name, "");
    }

    @Override
    public boolean isSpecial() {
        return true;
    }
}
