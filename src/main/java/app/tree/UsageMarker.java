/*
 * Marks items of the session's item list that match the tag rules and the attribute flags, storing
 * each mark as a bit at the item's index. Marks are computed lazily on the first isKept or
 * isKeptInstantiable call. execute clears them, so the next query recomputes; setRules alone does
 * not. create returns this class with fresh options or an ItemFilter, depending on a Compat
 * version check.
 */
package app.tree;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Marks items that match the tag rules and attribute flags.
 */
public class UsageMarker
  implements Callback
{
  public static UsageMarker create(AuditDetail context, MenuTree2 options)
  {
    if (Compat.isBefore(2021, 2)) {
      return new UsageMarker(context, new MenuTree2());
    }
    else {
      return new ItemFilter(context, options);
    }
  }

  private final AuditDetail context;
  private final MenuTree2 options;
  private final Set<Tag> rules;
  private EnumSet<Attribute> flags;
  private boolean includeAll;
  private BitSet marked;

  protected UsageMarker(AuditDetail context, MenuTree2 options)
  {
    this.context = context;
    this.options = options;
    this.rules = new HashSet<>();
    this.includeAll = true;
  }

  /**
   * The tags are copied into this marker's own set; null leaves it empty, which matchesRules
   * treats as matching every item.
   */
  public void setRules(Set<Tag> tags)
  {
    this.rules.clear();
    if (tags != null) {
      this.rules.addAll(tags);
    }
  }

  void setIncludeAll(boolean all) {this.includeAll = all;}

  public AuditDetail getContext() {return this.context;}

  public Set<Tag> getRules() {return this.rules;}

  private void ensureMarked()
  {
    if (this.marked != null) {
      return;
    }
    this.marked = new BitSet();
    // The item list comes from the options for the context owner's session.
    this.markAll(this.options.getItemsFor(this.getGraph()));
  }

  private void markAll(List<Item> items)
  {
    boolean h30 = BasePanel.shouldSetHeadless();
    Iterator<Item> i = items.iterator();
    while (i.hasNext()) {
      this.markRecursive(i.next(), false);
      if (h30) {
        break;
      }
    }
  }

  private boolean markRecursive(Item item, boolean inherit)
  {
    boolean h30 = BasePanel.isHeadless();
    boolean flag;
    // A match is inherited by every descendant, and an item's bit is set when it, or any
    // descendant, passes both the rule and the flag test.
    flag = inherit || this.matchesRules(item);
    boolean found = flag && this.matchesFlags(item);
    for (Item kid : item.getChildren()) {
      found |= this.markRecursive(kid, flag);
      if (!h30) {
        return found;
      }
    }
    if (found) {
      this.marked.set(item.getIndex());
    }
    return found;
  }

  private boolean matchesRules(Item item)
  {
    // No rules means every item matches, so the empty-set branch of anyRuleMatches is never
    // reached from here.
    if (this.rules == null || this.rules.size() == 0) {
      return true;
    }
    if (this.context == null) {
      return true;
    }
    TagSet tags = item.getContent(this.context);
    return this.anyRuleMatches(this.rules, tags);
  }

  private boolean matchesFlags(Item item)
  {
    // With no flags set, every attribute is accepted.
    if (this.flags == null) {
      return true;
    }
    Attribute flag = item.getAttribute();
    return this.flags.contains(flag);
  }

  public boolean isKept(Item item)
  {
    this.ensureMarked();
    boolean marked = this.marked.get(item.getIndex());
    // With includeAll true only the mark counts; otherwise the context must also allow the item as
    // a method.
    boolean relevant = this.includeAll || this.context.isMethodAllowed(item);
    return marked && relevant;
  }

  public boolean isKeptInstantiable(Item item)
  {
    this.ensureMarked();
    // Unlike isKept, this always needs the context to allow the item, whatever includeAll is.
    return this.marked.get(item.getIndex()) && this.context.isMethodAllowed(item);
  }

  private boolean anyRuleMatches(Set<Tag> rules, TagSet tags)
  {
    boolean h30 = BasePanel.shouldSetHeadless();
    if (rules == null || rules.isEmpty()) {
      return false;
    }
    if (tags == null || tags.isEmpty()) {
      return false;
    }
    for (Tag tag : tags) {
      boolean found = rules.contains(tag);
      if (h30) {
        return found;
      }
      if (found) {
        return true;
      }
      if (h30) {
        break;
      }
    }
    return false;
  }

  public Session getGraph()
  {
    return this.context.getOwner();
  }

  @Override
  public void execute()
  {
    // Dropping the bits makes ensureMarked rebuild them from the current rules on the next query.
    this.marked = null;
  }
}
