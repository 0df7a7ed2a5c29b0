/*
 * An abstract node filter bound to an audit detail, a topic and an option catalogue. Subclasses
 * decide which nodes are retained and required, while this class holds an enable switch, a tag
 * selection and three auto flags. create always builds a ShrinkRuleFilter, and sourceOf pairs any
 * filter with a UsageMarker made from the same detail and catalogue.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides which nodes of a topic a view keeps: the base of the node filters, with the tags
 * selected for it and the switches the views set on it. While it is not enabled it keeps every
 * node.
 */
public abstract class BaseShrinker {
  protected final AuditDetail context;
  protected final Topic topic;
  protected final MenuTree2 options;
  private final Set<Tag> selection = new HashSet<>();
  private boolean enabled;
  private boolean autoApply;
  private boolean autoExpand;
  private boolean autoSort;

  protected BaseShrinker(AuditDetail context, Topic topic, MenuTree2 options) {
    this.context = context;
    this.topic = topic;
    this.options = options;
  }

  public static BaseShrinker create(AuditDetail context, Topic topic) {
    // Without a catalogue given, Session2's root catalogue is used.
    return create(context, topic, Session2.getRootCatalog());
  }

  public static BaseShrinker create(AuditDetail context, Topic topic, MenuTree2 options) {
    return new ShrinkRuleFilter(context, topic, options);
  }

  /** The item filter that goes with a node filter. */
  public static UsageMarker sourceOf(BaseShrinker shrinker) {
    return UsageMarker.create(shrinker.context, shrinker.options);
  }

  /** The item filter for a node filter that may be absent. */
  public static UsageMarker narrow(BaseShrinker shrinker) {
    // Lets callers pass an absent filter without checking it for null first.
    return shrinker == null ? null : sourceOf(shrinker);
  }

  public AuditDetail getContext() {return this.context;}

  public AuditDetail getSettings() {return this.context;}

  public Topic getGroup() {return this.topic;}

  /**
   * Tags come from the owner of the context detail, so the context must have an owner when this is
   * called.
   */
  public TagRegistry getTagRegistry() {return this.context.getOwner().getTagRegistry();}

  public abstract Set<Tag> getRules();

  public abstract boolean isRetained(Node3 node);

  public abstract boolean isRequired(Node3 node);

  public void reset() {
    // Clears only the tag selection; the enable switch and the auto flags keep their values.
    this.selection.clear();
  }

  /** While enabled, a node is kept if the filter retains it. */
  public boolean allows(Node3 node) {
    return !this.enabled || isRetained(node);
  }

  public boolean permits(Node3 node) {
    // Also lets required nodes through, so a required node stays even when the filter is enabled
    // and does not retain it.
    return allows(node) || isRequired(node);
  }

  public boolean isKept(Node3 node) {
    // The same test as allows: required nodes are not let through here.
    return allows(node);
  }

  public void release() {
    // Both disables the filter and clears the selection, unlike reset, which leaves the switch as
    // it is.
    this.enabled = false;
    this.selection.clear();
  }

  /**
   * Returns the live set, so changes made by callers alter the filter.
   */
  public Set<Tag> getSelection() {return this.selection;}

  public void setSelection(Set<Tag> tags) {
    // The contents are copied, so later changes to the argument do not reach the filter; null just
    // empties the selection.
    this.selection.clear();
    if (tags != null) {
      this.selection.addAll(tags);
    }
  }

  public void setEnabled(boolean enabled) {this.enabled = enabled;}

  public void setAutoApply(boolean autoApply) {this.autoApply = autoApply;}

  public void setAutoExpand(boolean autoExpand) {this.autoExpand = autoExpand;}

  public void setAutoSort(boolean autoSort) {this.autoSort = autoSort;}
}
