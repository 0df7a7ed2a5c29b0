/*
 * Holds one immutable key, value and flags triple of a property list; toString shows only key and
 * value, so key "a" with value null prints "a=null".
 */
package app.tree;

/**
 * A property of an item list: a key, a value and a hint or flags text.
 */
public class ItemChild {

    private final String key;
    private final String value;
    private final String flags;

    public ItemChild(String key, String value, String flags) {
        this.key = key;
        this.value = value;
        this.flags = flags;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
    public String getFlags() { return flags; }

    public String toString() { return key + "=" + value; }
}
