/*
 * Parses a spec string into an EnumSet of attributes and one Mode2, and writes them back in enum
 * order, with the mode last when it is not PREV.
 */
package app.tree;

import java.util.EnumSet;
import java.util.Set;

/**
 * The attributes of a topic node with its direction, read from and written as a comma separated
 * list of names.
 */
public class AttributeSet {
    private final EnumSet<Attribute> attributes = EnumSet.noneOf(Attribute.class);
    /**
     * PREV is the default and is left out of toString, so parsing that output back restores it.
     */
    private Mode2 mode = Mode2.PREV;

    public AttributeSet() {
    }

    public AttributeSet(String spec) {
        if (spec == null) return;
        // Commas, semicolons and whitespace all separate, so "public; static" and "public,static"
        // read the same; a leading separator yields an empty first part, which is skipped.
        for (String part : spec.split("[,;\\s]+")) {
            if (part.isEmpty()) continue;
            Attribute attribute = Attribute.parse(part);
            if (attribute != null) {
                attributes.add(attribute);
                continue;
            }
            // A part that is no attribute is tried as a Mode2 name, ignoring case; unknown parts
            // are dropped, and when several modes appear the last one wins.
            for (Mode2 m : Mode2.values()) {
                if (m.name().equalsIgnoreCase(part)) mode = m;
            }
        }
    }

    public void addAttribute(Attribute attribute) {
        if (attribute != null) attributes.add(attribute);
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    public Set<Attribute> getAll() {
        // Returns the live set, so changes made by callers alter this object.
        return attributes;
    }

    /** @return the index of the access the attributes give: public, protected, package (where none is set) or private */
    public int ordinal() {
        for (Attribute attribute : attributes) {
            // EnumSet iterates in declaration order, so with PUBLIC and PRIVATE both set the
            // result is 0; with only STATIC set it falls through to PACKAGE, 2.
            if (attribute.ordinal() <= Attribute.PRIVATE.ordinal()) return attribute.ordinal();
        }
        return Attribute.PACKAGE.ordinal();
    }

    public Mode2 getMode() {
        return mode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Attribute attribute : attributes) {
            if (sb.length() > 0) sb.append(',');
            sb.append(attribute.name());
        }
        if (mode != Mode2.PREV) {
            if (sb.length() > 0) sb.append(',');
            sb.append(mode.name());
        }
        return sb.toString();
    }
}
