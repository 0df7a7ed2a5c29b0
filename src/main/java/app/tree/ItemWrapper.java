/*
 * Wraps an AuditDetail so that its string form is the detail's indented text.
 */
package app.tree;

class ItemWrapper {
    private final AuditDetail item;
    ItemWrapper(AuditDetail item) { this.item = item; }
    public AuditDetail getItem() { return item; }
    @Override public String toString() { return item.getIndentedText(); }
}
