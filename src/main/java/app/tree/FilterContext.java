/*
 * Immutable bundle of an ApiLevel, a parent Item and an AuditDetail filter, read back through
 * static accessors that take the context as their argument.
 */
package app.tree;

class FilterContext {
    private final ApiLevel source;
    private final Item parent;
    private final AuditDetail filter;
    private final int depth;

    FilterContext(final ApiLevel source, final Item parent, final AuditDetail filter) {
        this.source = source;
        this.parent = parent;
        this.filter = filter;
        // The depth is copied once at construction, so it does not follow later changes to the
        // parent; a null parent throws NullPointerException here.
        this.depth = parent.getDepth();
    }

    static AuditDetail getFilter(final FilterContext filterContext) {
        return filterContext.filter;
    }

    static ApiLevel getSource(final FilterContext filterContext) {
        return filterContext.source;
    }

    static Item getParent(final FilterContext filterContext) {
        return filterContext.parent;
    }

    static int getDepth(final FilterContext filterContext) {
        return filterContext.depth;
    }
}
