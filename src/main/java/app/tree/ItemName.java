/*
 * Holds a ledger item's name, description and aliases together with its account, record,
 * definition and override bindings. It shows itself by its description when there is one, orders
 * by name without regard to case, and saves itself as attributes or as batched database rows, one
 * for the item and one per alias. Only the name, description and record have setters here.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The name of a ledger item: its name, description, aliases, account and record, with the
 * definition and override bindings that give its values.
 */
public class ItemName implements Comparable<ItemName>, ControlFlowGuard {

    private String name;
    private String description;
    private final List<String> aliases = new ArrayList<String>();
    private Account account;
    private Record record;
    private ItemDefinition definition;
    private ItemDefinition override;
    private Object owner;
    private int originCount;

    public ItemName(String name) {
        this.name = name;
    }

    // Guards: zero skips the counter bump; the state flag is non-zero so scans read every column.
    public static int getFlag() { return 0; }
    public static int getStateFlag() { return 1; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Falls back to the name when the description is null or empty, so name "cash" with
     * description "" shows "cash".
     */
    public String getDisplayName() { return description != null && !description.isEmpty() ? description : name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Collection<String> getAliases() { return aliases; }
    public Account getAccount() { return account; }
    public Record getRecord() { return record; }
    public void setRecord(Record record) { this.record = record; }
    public ItemDefinition getDefinition() { return definition; }
    public ItemDefinition getOverride() { return override; }
    public Object getOwner() { return owner; }
    public int getOriginCount() { return originCount; }
    /**
     * Returns the name, the same value as getName.
     */
    public String getValue() { return name; }

    public void write(TagWriter writer) {
        writer.writeAttribute("", name);
        // A null description writes nothing, so readers get the name attribute alone.
        if (description != null) {
            writer.writeAttribute("", description);
        }
    }

    /** Adds this item to the items batch and each of its aliases to the aliases batch. */
    public void saveTo(BatchStatement items, BatchStatement aliasBatch) throws java.sql.SQLException {
        items.setString(null, name);
        items.setString(null, description);
        items.addBatchIfSupported();
        for (String alias : aliases) {
            aliasBatch.setString(null, name);
            aliasBatch.setString(null, alias);
            aliasBatch.addBatchIfSupported();
        }
    }

    public int compareTo(ItemName other) {
        // String.valueOf turns a null name into "null", so null names sort as that text instead of
        // throwing; "Beta" and "beta" compare equal.
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }

    /**
     * Same text as getDisplayName, so lists and trees show the description when there is one.
     */
    public String toString() { return getDisplayName(); }
}
