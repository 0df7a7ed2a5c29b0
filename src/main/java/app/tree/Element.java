/*
 * Name holder with value equality: names are compared through String.valueOf, so two null names
 * count as equal, and hashCode is the name's hash or 0 for null.
 */
package app.tree;

/**
 * A named element of an asset's tag set.
 */
public class Element {

    private final String name;

    public Element(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean equals(Object other) { return other instanceof Element && String.valueOf(name).equals(String.valueOf(((Element)other).name)); }
    public int hashCode() { return name == null ? 0 : name.hashCode(); }
    public String toString() { return name; }
}
