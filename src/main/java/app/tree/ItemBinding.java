/*
 * Links one tree-node kind to one named item and reads or writes that item's stored settings
 * through its definition. Equality and hashing use both kind and item, but ordering uses the item
 * alone. Bindings come from document nodes (readFrom), from database rows (load, loadBasic) or
 * from the constructor, and they are written back as tag elements (writeTo) or batch parameters
 * (bindParams). Each setter forwards to the item's definition and clears the loaded bits that
 * getEntry sets. Weight, level and scale read the item's override first, then its definition, then
 * a fixed fallback.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.BitSet;

public class ItemBinding implements Comparable<ItemBinding> {

    /**
     * Part of the binding's identity, and also the source of the session, so it must be non-null
     * when the constructor runs.
     */
    private final TreeNode3 kind;
    private final ItemName item;
    private final Session context;
    /**
     * Holds one bit per column index, set by getEntry once it has filled entries at that index.
     */
    private final BitSet loaded;
    /**
     * Sized from LookupRegistry.size() at construction, so any column passed to getEntry needs an
     * index below that count.
     */
    private final BindingEntry[] entries;

    public ItemBinding(TreeNode3 kind, ItemName item) {
        this.kind = kind;
        this.item = item;
        // The session comes from the kind's project, so writeTo and bindParams check tasks against
        // the project the kind belongs to.
        this.context = kind.project;
        int count = LookupRegistry.size();
        // Starts empty, so no column counts as loaded until getEntry marks it.
        this.loaded = new BitSet();
        this.entries = new BindingEntry[count];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ItemBinding other = (ItemBinding) o;
        // compareTo looks only at the item, so two bindings of one item under different kinds
        // compare as 0 even though they are not equal here; a sorted set keeps only one of them.
        return this.kind.equals(other.kind) && this.item.equals(other.item);
    }

    @Override
    public int hashCode() {
        int result = kind.hashCode();
        // Combines the same two fields that equals compares, using the usual 31 multiplier, so
        // equal bindings hash alike.
        result = 31 * result + item.hashCode();
        return result;
    }

    @Override
    public int compareTo(ItemBinding other) {
        return item.compareTo(other.item);
    }

    @Override
    public String toString() {
        return item.getName();
    }

    public TreeNode3 getKind() {
        return kind;
    }

    public ItemName getItem() {
        return item;
    }

    /**
     * Ignores null. Otherwise it clears every loaded bit before writing, and it swallows any
     * exception from the definition, a null definition included, so the bits may be cleared even
     * when nothing was stored.
     */
    void setMode(Mode entry) {
        if (entry == null) {
            return;
        }
        try {
            loaded.clear();
            item.getDefinition().setMode(entry);
        } catch (Exception ignored) {
        }
    }

    void setAttribute(Attribute entry) {
        if (entry == null) {
            return;
        }
        try {
            loaded.clear();
            item.getDefinition().setAttribute(entry);
        } catch (Exception ignored) {
        }
    }

    public void setCategory(Category entry) {
        if (entry == null) {
            return;
        }
        try {
            loaded.clear();
            item.getDefinition().setCategory(entry);
        } catch (Exception ignored) {
        }
    }

    void setSlot(SlotKind entry) {
        if (entry == null) {
            return;
        }
        try {
            // Unlike the other setters, it clears only the bit of the registry's none column. If
            // that column is null the call throws inside the try, is swallowed, and no slot is
            // set; readFrom checks for the column first.
            loaded.clear(LookupRegistry.getNoneEntry().getIndex());
            item.getDefinition().setSlot(entry);
        } catch (Exception ignored) {
        }
    }

    void setSecondarySlot(SlotKind entry) {
        if (entry == null) {
            return;
        }
        try {
            // Clears only the bit of the registry's empty column and otherwise behaves like
            // setSlot.
            loaded.clear(LookupRegistry.getEmptyEntry().getIndex());
            item.getDefinition().setSecondarySlot(entry);
        } catch (Exception ignored) {
        }
    }

    public void setTertiarySlot(SlotKind entry) {
        if (entry == null) {
            return;
        }
        try {
            // Clears only the bit of the registry's null column and otherwise behaves like
            // setSlot.
            loaded.clear(LookupRegistry.getNullEntry().getIndex());
            item.getDefinition().setTertiarySlot(entry);
        } catch (Exception ignored) {
        }
    }

    void setTrait(Trait entry) {
        if (entry == null) {
            return;
        }
        try {
            loaded.clear();
            item.getDefinition().setTrait(entry);
        } catch (Exception ignored) {
        }
    }

    void setTag(Tag entry) {
        if (entry == null) {
            return;
        }
        try {
            loaded.clear();
            item.getDefinition().setTag(entry);
        } catch (Exception ignored) {
        }
    }

    void setMarker(Marker entry) {
        if (entry == null) {
            return;
        }
        try {
            loaded.clear();
            item.getDefinition().setMarker(entry);
        } catch (Exception ignored) {
        }
    }

    /**
     * The override takes precedence over the definition, and if both are null the result is the
     * BLANK scale value.
     */
    public double getWeight() {
        if (item.getOverride() != null) {
            return item.getOverride().getWeight();
        }
        if (item.getDefinition() != null) {
            return item.getDefinition().getWeight();
        }
        return Scale.BLANK.getValue();
    }

    /**
     * Follows the same precedence as getWeight and returns 0 when the item has neither an override
     * nor a definition.
     */
    public int getLevel(NamedItem column) {
        if (item.getOverride() != null) {
            return item.getOverride().getLevel(column);
        }
        if (item.getDefinition() != null) {
            return item.getDefinition().getLevel(column);
        }
        return 0;
    }

    /**
     * A positive weight lets the level through. For example, weight 2.0 with level 3 gives 3,
     * while weight 0 gives 0 whatever the level.
     */
    public int countFor(NamedItem column) {
        return getWeight() > 0 ? getLevel(column) : 0;
    }

    /**
     * Gives a BindingEntry only when the weight and the column's level are both positive, and null
     * otherwise. For example, weight 1.0 with level 0 stores and returns null, but the index is
     * still marked loaded.
     */
    public BindingEntry getEntry(NamedItem column) {
        loaded.clear();
        int index = column.getIndex();
        if (loaded.get(index)) {
            return entries[index];
        }
        entries[index] = null;
        if (getWeight() > 0 && this.getLevel(column) > 0) {
            entries[index] = new BindingEntry(this, column, this.getLevel(column));
        }
        // Sets the bit after the slot is written, whether the slot holds an entry or null.
        loaded.set(index);
        return entries[index];
    }

    /**
     * Writes nothing when the kind is null or the session has no task for it. Otherwise it writes
     * one element carrying the kind's label, shaped by include, and the item's name.
     */
    void writeTo(TagWriter writer, boolean include) {
        if (this.kind == null || !context.hasTask(this.kind)) {
            return;
        }
        writer.startElement(stringTable[28]);
        writer.attribute("", this.kind.getLabel(include));
        writer.attribute("", item.getName());
        writer.endElement();
    }

    /**
     * Returns null if the kind or item attribute is missing, or if either name does not resolve in
     * the session. Each optional setting is applied only when its attribute is present; its
     * integer is read with a default of 0 and turned into a value with fromCode.
     */
    static ItemBinding readFrom(Session context, Node node) {
        NamedItem nullColumn = LookupRegistry.getNullEntry();
        NamedItem emptyColumn = LookupRegistry.getEmptyEntry();
        NamedItem noneColumn = LookupRegistry.getNoneEntry();
        String kindName = node.getAttributeOrDefault("", (String) null);
        if (kindName == null) {
            return null;
        }
        TreeNode3 kind = EntryFactory.resolve(context, kindName);
        if (kind == null) {
            return null;
        }
        String itemName = node.getAttributeOrDefault("", (String) null);
        if (itemName == null) {
            return null;
        }
        ItemName item = context.getExportQueue().find(itemName);
        if (item == null) {
            return null;
        }
        // Settings are applied one by one after construction, so each setter clears loaded bits on
        // a fresh binding whose bits are already empty.
        ItemBinding result = new ItemBinding(kind, item);
        if (node.hasAttribute(stringTable[30])) {
            result.setMode(Mode.fromCode(node.getInt(stringTable[8], 0)));
        }
        if (node.hasAttribute(stringTable[2])) {
            result.setAttribute(Attribute.fromCode(node.getInt(stringTable[27], 0)));
        }
        if (node.hasAttribute(stringTable[14])) {
            result.setCategory(Category.fromCode(node.getInt(stringTable[18], 0)));
        }
        // Each slot setting also needs its registry column, because the matching setter looks up
        // that column's index.
        if (node.hasAttribute(stringTable[11]) && noneColumn != null) {
            result.setSlot(SlotKind.fromCode(node.getInt(stringTable[22], 0)));
        }
        if (node.hasAttribute(stringTable[21]) && emptyColumn != null) {
            result.setSecondarySlot(SlotKind.fromCode(node.getInt(stringTable[23], 0)));
        }
        if (node.hasAttribute(stringTable[3]) && nullColumn != null) {
            result.setTertiarySlot(SlotKind.fromCode(node.getInt(stringTable[26], 0)));
        }
        if (node.hasAttribute(stringTable[25])) {
            result.setTrait(Trait.fromCode(node.getInt(stringTable[6], 0)));
        }
        if (node.hasAttribute(stringTable[10])) {
            result.setTag(Tag.fromCode(node.getInt(stringTable[19], 0)));
        }
        if (node.hasAttribute(stringTable[16])) {
            result.setMarker(Marker.fromCode(node.getInt(stringTable[24], 0)));
        }
        return result;
    }

    /**
     * Skips kinds the session has no task for, and skips a null item; otherwise it sets the kind's
     * node name and the item's name, then adds to the batch if the statement supports it.
     */
    void bindParams(BatchStatement args) throws SQLException {
        if (this.kind == null || !context.hasTask(this.kind)) {
            return;
        }
        if (item == null) {
            return;
        }
        args.setString(stringTable[0], this.kind.getNodeName());
        args.setString(stringTable[5], item.getName());
        args.addBatchIfSupported();
    }

    /**
     * Resolves kind and item exactly as loadBasic does, then reads each setting column as text and
     * compares it with the enum constant names, ignoring case. A value that matches no constant
     * leaves that setting unchanged on the definition.
     */
    static ItemBinding load(Session context, ResultSet resultSet, ResultReader reader) throws SQLException {
        int dbNameKind = ItemName.getStateFlag();
        ItemBinding result;
        String boundString;
        boolean complete;
        TreeNode3 kind = EntryFactory.resolve(context, reader.getString(resultSet, stringTable[20]));
        if (kind == null) {
            return null;
        }
        ItemName item = context.getExportQueue().find(reader.getString(resultSet, stringTable[4]));
        if (item == null) {
            return null;
        }
        result = new ItemBinding(kind, item);
        // With a zero flag a scan stops at its first entry and the next column is not read.
        boundString = reader.getString(resultSet, stringTable[31]);
        complete = true;
        // With a non-zero flag every constant is compared, and each one that matches is applied.
        for (Mode entry : Mode.values()) {
            if (dbNameKind == 0) {
                complete = false;
                break;
            }
            if (boundString.equalsIgnoreCase(entry.name())) {
                result.setMode(entry);
            }
        }
        // The next column is read only after a full scan. After a cut-short scan, boundString
        // still holds the previous column's text and is compared against the next enum.
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[17]);
        }
        complete = true;
        for (Attribute entry : Attribute.values()) {
            if (dbNameKind == 0) {
                complete = false;
                break;
            }
            if (boundString.equalsIgnoreCase(entry.name())) {
                result.setAttribute(entry);
            }
        }
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[29]);
        }
        complete = true;
        for (Category entry : Category.values()) {
            if (dbNameKind == 0) {
                complete = false;
                break;
            }
            if (boundString.equalsIgnoreCase(entry.name())) {
                result.setCategory(entry);
            }
        }
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[15]);
        }
        // All three slot scans share one values array. start and next set where the secondary and
        // tertiary scans begin: with a zero flag, a match on slots[0] sets the offset to 1, and
        // with a non-zero flag both stay 0, so every scan covers all slots.
        SlotKind[] slots = SlotKind.values();
        int start = 0;
        complete = true;
        for (int i = 0; i < slots.length; i++) {
            boolean matches = boundString.equalsIgnoreCase(slots[i].name());
            if (dbNameKind == 0) {
                start = matches ? 1 : 0;
                complete = false;
                break;
            }
            if (matches) {
                result.setSlot(slots[i]);
            }
        }
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[12]);
        }
        int next = 0;
        complete = true;
        // Begins at start, so after a zero-flag match on the first slot this scan begins at
        // slots[1].
        for (int i = start; i < slots.length; i++) {
            boolean matches = boundString.equalsIgnoreCase(slots[i].name());
            if (dbNameKind == 0) {
                next = matches ? 1 : 0;
                complete = false;
                break;
            }
            if (matches) {
                result.setSecondarySlot(slots[i]);
            }
        }
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[9]);
        }
        complete = true;
        // Begins at next, which the secondary scan sets in the same way start was set.
        for (int i = next; i < slots.length; i++) {
            if (dbNameKind == 0) {
                complete = false;
                break;
            }
            if (boundString.equalsIgnoreCase(slots[i].name())) {
                result.setTertiarySlot(slots[i]);
            }
        }
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[7]);
        }
        complete = true;
        for (Trait entry : Trait.values()) {
            if (dbNameKind == 0) {
                complete = false;
                break;
            }
            if (boundString.equalsIgnoreCase(entry.name())) {
                result.setTrait(entry);
            }
        }
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[1]);
        }
        complete = true;
        for (Tag entry : Tag.values()) {
            if (dbNameKind == 0) {
                complete = false;
                break;
            }
            if (boundString.equalsIgnoreCase(entry.name())) {
                result.setTag(entry);
            }
        }
        if (complete) {
            boundString = reader.getString(resultSet, stringTable[13]);
        }
        // This loop compares before it checks the flag, so with a zero flag the first Marker
        // constant is still tested and applied on a match, unlike the earlier scans.
        for (Marker entry : Marker.values()) {
            if (boundString.equalsIgnoreCase(entry.name())) {
                result.setMarker(entry);
            }
            if (dbNameKind == 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Performs the same two lookups as load, with the same null returns, but applies no settings,
     * so the definition keeps whatever it already holds.
     */
    static ItemBinding loadBasic(Session context, ResultSet resultSet, ResultReader reader) throws SQLException {
        TreeNode3 kind = EntryFactory.resolve(context, reader.getString(resultSet, stringTable[20]));
        if (kind == null) {
            return null;
        }
        ItemName item = context.getExportQueue().find(reader.getString(resultSet, stringTable[4]));
        if (item == null) {
            return null;
        }
        return new ItemBinding(kind, item);
    }

    /**
     * Follows the same override-then-definition order as getWeight, returning a factor of 1 when
     * the item has neither.
     */
    float getScale() {
        if (item.getOverride() != null) {
            return item.getOverride().getScaleInfo().getFactor();
        }
        if (item.getDefinition() != null) {
            return item.getDefinition().getScaleInfo().getFactor();
        }
        return 1;
    }

    /* =========================================================================================
       String Decryption Table
       ========================================================================================= */
    private static final String[] stringTable;

    static {
        // Thirty-two slots cover every index the methods use, the highest being 31.
        String[] strings = new String[32];
        int idx = 0;
        String raw = "";
        int marker = "".length();
        char sep = 5;
        int pos = -1;
        outer:
        while (marker > 0) {

            // Each pass of the outer loop starts with key 37, and the inner loop changes it to 67
            // for the sections that follow.
            int key = 37;

            pos++;

            String section = raw.substring(pos, pos + sep);

            int state = -1;
            while (true) {

                int currentState = state;

                char[] sectionChars = section.toCharArray();
                int charCount = sectionChars.length;
                int charIndex = 0;

                // a section of at most one character is decoded once before the length is checked
                boolean checkLength = charCount > 1;
                while (true) {
                    if (checkLength && charCount <= charIndex) {
                        break;
                    }
                    int mask;
                    // The mask depends on the character's position modulo 7 and is XORed with the
                    // key before being applied to the character.
                    switch (charIndex % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 1;
                            break;
                        case 2:
                            mask = 95;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 95;
                            break;
                        case 5:
                            mask = 71;
                            break;
                        default:
                            mask = 5;
                            break;

                    }
                    sectionChars[charIndex] = (char) (sectionChars[charIndex] ^ (key ^ mask));
                    charIndex++;
                    checkLength = true;
                }
                // Interning makes equal results share one String instance.
                final String result = new String(sectionChars).intern();

                // The first section of each outer pass has state -1 and takes the default branch;
                // later sections in the same pass have state 0.
                switch (currentState) {

                    case 0:
                        strings[idx++] = result;

                        // pos moves past the section just read, and the character there gives the
                        // length of the next section.
                        if ((pos += sep) < marker) {

                            sep = raw.charAt(pos);
                            break;
                        } else {
                            break outer;
                        }

                    default:
                        strings[idx++] = result;

                        if ((pos += sep) < marker) {

                            sep = raw.charAt(pos);
                            continue outer;
                        } else {
                            raw = "";
                            marker = raw.length();
                            sep = 3;
                            pos = -1;
                            break;
                        }
                }

                key = 67;
                pos++;
                section = raw.substring(pos, pos + sep);

                state = 0;
            }
        }
        // The array is assigned to the static field only after the loop ends, and every method
        // that reads stringTable depends on this initializer having finished.
        stringTable = strings;
    }
}
