/*
 * Models one column of the document: a name that also serves as its id, code and value, an
 * optional title shown in its place, an index whose sign decides whether the column is active or
 * hidden, a link to the previous column, and tags. The static constants are shared markers told
 * apart by identity. All of them except DEFAULT and PHASE0 have index -1, so they count as hidden.
 * equals is not overridden, so two columns with the same name are still different objects.
 */
package app.tree;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A column (phase) of the document: named, ordered, chained to the previous column,
 * with tags, an optional date and a configuration key.
 */
public class Column {

    /**
     * Identity markers: the checks below compare with ==, so a new column with the same name is
     * never one of them.
     */
    public static final Column ALL = new Column("*", -1);
    public static final Column ANY = new Column("?", -1);
    public static final Column BASE = new Column("base", -1);
    public static final Column DEFAULT = new Column("default", 0);
    public static final Column EMPTY = new Column("", -1);
    public static final Column GENERAL = new Column("general", -1);
    public static final Column NONE = new Column("-", -1);
    public static final Column PHASE0 = new Column("0", 0);
    public static final Column ROOT = new Column("/", -1);
    public static final Column SENTINEL = new Column("#", -1);
    public static final Column TOTAL = new Column("=", -1);

    private final String name;
    private String title;
    private String type;
    private String format;
    private String configKey;
    private int index;
    private Column previous;
    private final List<Tag> tags = new ArrayList<Tag>();
    private LocalDate date;

    /**
     * Any index can be set here, while the public constructors start at 0.
     */
    protected Column(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /** A column of a document's column list, with its label. */
    public Column(String name, String label, Session session) {
        // Index 0 makes the new column active and required until setIndex changes it.
        this(name, 0);
        this.title = label;
    }

    /** A column read from its element, as {@link #write} puts it. */
    public Column(Node node, Session session) {
        this(node.getAttributeOrDefault("", ""), null, session);
    }

    /** @return a new column of the given name, or null for a blank name */
    public static Column fromName(Session session, String name) {
        // A null, empty or all-blank name gives null; otherwise the name is trimmed, so " q1 "
        // gives a column named q1 at index 0.
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        return new Column(name.trim(), 0);
    }

    public String getName() { return name; }
    public String getName(boolean pretty) { return pretty ? getTitle() : name; }
    public String displayName(boolean display) { return getName(display); }
    /**
     * Falls back to the name when the title is null or empty, whereas getLabel returns the title
     * as stored.
     */
    public String getTitle() { return title != null && !title.isEmpty() ? title : name; }
    public String getLabel() { return title; }
    public String getId() { return name; }
    public String getCode() { return name; }
    public String getValue() { return name; }
    /**
     * Joins name and type with a colon, so name p2 with type int gives p2:int; without a type it
     * is just the name.
     */
    public String asString() { return name + (type == null ? "" : ":" + type); }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setFormat(String format) { this.format = format; }
    public String getConfigKey() { return configKey; }
    public void setConfigKey(String key) { this.configKey = key; }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public Column getPrevious() { return previous; }
    public Column previous() { return previous; }
    public Column getParent() { return previous; }
    public void setPrevious(Column previous) { this.previous = previous; }

    /**
     * The live list is returned, so callers add and remove tags through it.
     */
    public List<Tag> getTags() { return tags; }
    public boolean hasTag(String key) {
        if (key == null) {
            return false;
        }
        for (Tag tag : tags) {
            // Names match ignoring case, so the key PILLAR finds a tag named pillar; a null key
            // always gives false.
            if (key.equalsIgnoreCase(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    public LocalDate getDate() { return date; }
    public void parseDate(String value) {
        // A null or blank value clears the date; otherwise the trimmed text must be an ISO
        // yyyy-mm-dd date, or LocalDate.parse throws DateTimeParseException.
        this.date = value == null || value.trim().isEmpty() ? null : LocalDate.parse(value.trim());
    }

    public boolean isAll() { return this == ALL; }
    /**
     * Both NONE and EMPTY count as no column.
     */
    public boolean isNull() { return this == NONE || this == EMPTY; }
    /**
     * Active needs a non-negative index and no null marker, so PHASE0 and DEFAULT are active and
     * ALL is not.
     */
    public boolean isActive() { return index >= 0 && !isNull(); }
    public boolean isHidden() { return index < 0; }
    public boolean isBound() { return configKey != null; }
    /**
     * True for PHASE0 and for any column at index 0, DEFAULT included.
     */
    public boolean isRequired() { return this == PHASE0 || index == 0; }
    public boolean isUnrestricted() { return this == ALL || this == ANY; }
    public boolean isPilar() { return hasTag(null); }
    public boolean isMaturity() { return hasTag(null); }
    public boolean isRated() { return !hasTag(null); }
    public boolean forcesMaturity() { return isMaturity() && previous == null; }

    /**
     * The name is written first, then type and format, each only when detailed is set and the
     * value is present.
     */
    public void write(TagWriter writer, boolean detailed) {
        writer.writeAttribute("", name);
        if (detailed && type != null) {
            writer.writeAttribute("", type);
        }
        if (detailed && format != null) {
            writer.writeAttribute("", format);
        }
    }

    /**
     * Lists and menus show the title, or the name when there is no title.
     */
    public String toString() { return getTitle(); }
}
