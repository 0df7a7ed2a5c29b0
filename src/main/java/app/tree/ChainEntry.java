package app.tree;

import javax.swing.Icon;

/**
 * The entry a chain of attributes starts from: a chain item whose link is the item that holds the
 * chain. As a node of the tree it answers for its attribute node.
 */
public class ChainEntry extends ChainItem {

    public ChainEntry(MapNode node, Item container) {
        super(node, container, null);
    }

    /** The item that holds the chain. */
    public Item getContainer() {
        return getLink();
    }

    public Item getGroup() { return getNode().getGroup(); }
    public MapNode getFeature() { return getNode(); }
    public int getChildAt(int i) { return getNode().getChildAt(i); }
    public int getCount() { return getChildrenCount(); }
    public void setAttributes(AttributeSet attrs) { getNode().setAttributes(attrs); }
    public void addAttribute(Attribute attribute) { getNode().addAttribute(attribute); }
    public AttributeSet getAttributes() { return getNode().getAttributes(); }
    public String getDescription() { return getNode().getDescription(); }
    public String getName() { return getNode().getName(); }
    public String getTitle() { return getNode().getTitle(); }
    public Icon getIcon() { return getNode().getIcon(); }
    public Node2 getParentNode() { return getNode().getParentNode(); }
    public int getLevel() { return getNode().getLevel(); }
    public void accept(VisibilityTracker view, AuditDetail parent, boolean isVisible) { getNode().accept(view, parent, isVisible); }
    public boolean isVisible() { return getNode().isVisible(); }
    public boolean isEnabled() { return getNode().isEnabled(); }
    public void register(Registry registry, String key) { getNode().register(registry, key); }
    public void setParent(AuditDetail node) { getNode().setParent(node); }
    public TagSet getContent(AuditDetail view) { return getNode().getContent(view); }
    public NodeKind getKind() { return getNode().getKind(); }
    public void setKind(NodeKind newKind) { getNode().setKind(newKind); }
    public boolean isEditable() { return getNode().isEditable(); }
    public void visit(Curve tree) { getNode().visit(tree); }
    public void setContent(AuditDetail view, TagSet entry) { getNode().setContent(view, entry); }
}
