/*
 * Node3 entry that keeps the item it stands for in its own field and in the inherited item field.
 * All the item getters return that one target, and getText picks the shown label.
 */
package app.tree;

/**
 * An entry of a Topic that stands for an Item of the menu tree, shown under its own label.
 */
public class FilteredItem extends Node3 {

    private final Item target;

    public FilteredItem(Topic model, String name, Item target) {
        this.topic = model;
        this.name = name;
        this.target = target;
        // The inherited field gets the same item, so code that reads item directly sees the target
        // too.
        this.item = target;
    }

    public Item getTarget() { return target; }
    /** The entry as the source of its link: none where the item it stands for is missing. */
    public Node3 getSource() { return target == null ? null : this; }
    public Item getSelector() { return target; }
    public Item getWrapped() { return target; }
    public Item getItem() { return target; }
    public Item getEntryItem() { return target; }
    /**
     * Order: a non-empty label wins; else the name when there is no target; else the target's
     * title. For example, with an empty label and a target titled "Access", the text is "Access".
     */
    public String getText() { return label != null && !label.isEmpty() ? label : target == null ? name : target.getTitle(); }
}
