/*
 * Holds a tree node's name, value and type, plus three per-Column value maps, with links going
 * upward only. Building a node from a child sets that child's parent, root() follows those links
 * up, and the find methods fall back to each type's DEFAULT.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class ElementNode {

    public ElementNode(String name, String value) {
        this.name = name;
        this.value = value;
    }

    // the given node becomes a child of the new one
    public ElementNode(ElementNode child, String value, String type) {
        // Only the child's parent link is set; the new node's name stays null and it keeps no
        // reference to the child.
        child.setParent(this);
        this.value = value;
        this.type = type;
    }

    private void setParent(ElementNode parent) { this.parent = parent; }

    public void putFirstValue(Column key, FirstValue value) { firstValues.put(key, value); }

    public void putSecondValue(Column key, SecondValue value) { secondValues.put(key, value); }

    public void putThirdValue(Column key, ThirdValue value) { this.thirdValues.put(key, value); }

    public String getName() { return this.name; }

    public String getValue() { return this.value; }

    public ElementNode getParent() { return this.parent; }

    public String getType() { return this.type; }

    /**
     * Returns FirstValue.DEFAULT instead of null when the key is absent or mapped to null; the
     * other two lookups do the same.
     */
    FirstValue findFirstValue(Column key) {
        FirstValue value = firstValues.get(key);
        return value == null ? FirstValue.DEFAULT : value;
    }

    SecondValue findSecondValue(Column key) {
        SecondValue value = secondValues.get(key);
        return value == null ? SecondValue.DEFAULT : value;
    }

    ThirdValue findThirdValue(Column key) {
        ThirdValue value = thirdValues.get(key);
        return value == null ? ThirdValue.DEFAULT : value;
    }

    public ElementNode root() {
        // Recurses up parent links; a parentless node is its own root.
        return parent == null ? this : parent.root();
    }

    private String name;

    private String value;

    private ElementNode parent;

    private String type;

    private Map<Column, FirstValue> firstValues = new HashMap<>();

    private Map<Column, SecondValue> secondValues = new HashMap<>();

    private Map<Column, ThirdValue> thirdValues = new HashMap<>();
}
