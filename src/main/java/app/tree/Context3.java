/*
 * Abstract contract between the tree report and its surroundings. Every member is abstract, so an
 * implementation supplies each value. The report also passes data back through it: it stores item
 * selections under a key with setSelection, and it emits output through the printer or writeText.
 */
package app.tree;

import java.util.List;

/**
 * The part of a report context that the tree report reads: its template section, the
 * session it reports on, and the selections that earlier template tags have made.
 */
public abstract class Context3 {

    public abstract IniSection getConfig();

    public abstract Session getScope();

    public abstract String getName();

    public abstract String getRootKey();

    public abstract String getLabelKey();

    public abstract List<AuditDetail> getRoots(String key);

    public abstract List<Column> getColumns(String key);

    public abstract List<Tag> getRules();

    public abstract List getAllowedValues();

    public abstract List getAllowedTypes();

    public abstract AuditDetail getSelectedNode();

    public abstract Column getSelectedColumn();

    public abstract float getThreshold();

    public abstract void setSelection(String key, List<Item> items);

    public abstract TreePrinter getPrinter();

    public abstract void writeText(String text);
}
