/*
 * Collects the parts that make up an item's binding, filled through setters, plus a weight, a
 * per-column level table and a scale. Levels are looked up by a column's index, and the scale
 * object is created once per definition and always reports a factor of 1.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * What an item's binding is made of: its mode, attribute, category, slots, trait, tag and marker,
 * its weight, its level per column and its scale.
 */
public class ItemDefinition {
    private Mode mode;
    private Attribute attribute;
    private Category category;
    private SlotKind slot;
    private SlotKind secondarySlot;
    private SlotKind tertiarySlot;
    private Trait trait;
    private Tag tag;
    private Marker marker;
    private double weight;
    /**
     * Keyed by NamedItem.getIndex(); a column without an entry counts as level 0.
     */
    private final Map<Integer, Integer> levels = new HashMap<Integer, Integer>();
    private final ScaleInfo scaleInfo = new ScaleInfo();

    /** The factor an item's values are scaled by. */
    public static class ScaleInfo {
        /**
         * Fixed at 1 and final, so getFactor never returns anything else.
         */
        private final float factor = 1;

        public float getFactor() { return factor; }
    }

    public void setMode(Mode mode) { this.mode = mode; }
    public void setAttribute(Attribute attribute) { this.attribute = attribute; }
    public void setCategory(Category category) { this.category = category; }
    public void setSlot(SlotKind slot) { this.slot = slot; }
    public void setSecondarySlot(SlotKind slot) { this.secondarySlot = slot; }
    public void setTertiarySlot(SlotKind slot) { this.tertiarySlot = slot; }
    public void setTrait(Trait trait) { this.trait = trait; }
    public void setTag(Tag tag) { this.tag = tag; }
    public void setMarker(Marker marker) { this.marker = marker; }
    public double getWeight() { return weight; }

    /**
     * A null column or an index with no entry both give 0, so callers never see null; a column of
     * index 3 mapped to 2 gives 2.
     */
    public int getLevel(NamedItem column) {
        Integer level = column == null ? null : levels.get(column.getIndex());
        return level == null ? 0 : level;
    }

    public ScaleInfo getScaleInfo() { return scaleInfo; }
}
