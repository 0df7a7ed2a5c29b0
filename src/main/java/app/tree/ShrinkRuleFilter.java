/*
 * Decides which tree nodes stay under a shrink configuration of tags, class names, method names,
 * field names and annotation names, plus an interface flag and a member flag. computeRetained
 * first builds a seed set from the two flags, then narrows it once for each non-empty rule kind.
 * Each pass walks down from the topic's top items and visits only nodes already in the previous
 * set, so a node must survive every configured pass. The result is cached in retained and read by
 * isRetained. The setters do not recompute, so callers must call computeRetained after changing
 * rules or flags; reset recomputes on its own.
 */
package app.tree;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Retains nodes that match tag rules, class names, method names, field names or annotation
 * names, starting from the nodes selected by the interface and member flags.
 */
public class ShrinkRuleFilter extends BaseShrinker
{
  // Rules
  private final TagSet rules;
  /**
   * Each name set drives one narrowing pass in computeRetained; an empty set skips its pass, and
   * duplicates collapse because these are sets.
   */
  private final Set<String> classNames;
  private final Set<String> methodNames;
  private final Set<String> fieldNames;
  private final Set<String> annotationNames;
  /**
   * Read by collectSeeds to choose the seeds, and by computeRetained, where both being true is one
   * condition for keeping everything.
   */
  private boolean keepInterfaces;
  private boolean keepMembers;

  // Cache
  private boolean keepEverything;
  /**
   * Holds the output of the last full computeRetained; it is not assigned when keepEverything is
   * true, which isRetained checks first.
   */
  private Set<Node3> retained;
  /**
   * Taken once from the context for this topic and used only to label features in
   * markByMethodName.
   */
  private final ScoreCalculator resolver;

  // Constructor
  public ShrinkRuleFilter(AuditDetail context, Topic topic, MenuTree2 options)
  {
    super(context, topic, options);
    this.classNames = new HashSet<>();
    this.methodNames = new HashSet<>();
    this.fieldNames = new HashSet<>();
    this.annotationNames = new HashSet<>();
    this.keepInterfaces = true;
    this.keepMembers = true;
    this.rules = new TagSet(this.getTagRegistry());
    this.resolver = context.getCachedLookup(topic);
    // Runs last, after every set and flag is set up; with everything empty and both flags true it
    // only sets keepEverything.
    this.computeRetained();
  }

  /**
   * Clears all rules and name sets, restores both flags and recomputes the retained nodes.
   */
  @Override
  public void reset()
  {
    this.keepInterfaces = true;
    this.keepMembers = true;
    this.rules.clear();
    this.classNames.clear();
    this.methodNames.clear();
    this.fieldNames.clear();
    this.annotationNames.clear();
    // Recomputing here means isRetained reflects the cleared state at once, unlike the add
    // methods.
    this.computeRetained();
  }

  // Rule setters
  public void addRule(Tag rule) {this.rules.addTag(rule);}

  /**
   * Only records the name; the retained nodes change on the next computeRetained.
   */
  public void addClassName(String name) {this.classNames.add(name);}

  public void addMethodName(String name) {this.methodNames.add(name);}

  public void addFieldName(String name) {this.fieldNames.add(name);}

  public void addAnnotationName(String name) {this.annotationNames.add(name);}

  /**
   * Like the add methods, this does not recompute the retained set.
   */
  public void setFlags(boolean inter, boolean members)
  {
    this.keepInterfaces = inter;
    this.keepMembers = members;
  }

  /**
   * Recomputes the set of retained nodes from the current rules, name sets and flags.
   */
  public void computeRetained()
  {
    String[] $ = ControlFlow.getState();
    // Example: all sets empty, keepInterfaces true and keepMembers false gives false here, so the
    // seeds from collectSeeds still limit the result.
    this.keepEverything = this.rules.isEmpty() && this.classNames.isEmpty() &&
                          this.methodNames.isEmpty() && this.annotationNames.isEmpty() &&
                          this.fieldNames.isEmpty() && this.keepInterfaces && this.keepMembers;
    if (this.keepEverything) {
      return;
    }

    Set<Node3> required;
    required = new HashSet<>();
    // The seeds are the first key set; each pass below keeps only nodes reachable from a top item
    // through nodes already in required.
    this.collectSeeds(required);
    if (!this.rules.isEmpty()) {
      Set<Node3> next = new HashSet<>();
      boolean complete = true;
      for (Node3 node : this.topic.getItems()) {
        this.markByRule(next, required, false, node);
        // When ControlFlow reports a state, the loop stops, complete stays false, and required
        // keeps its value from before this pass.
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        required = next;
      }
    }
    if (!this.classNames.isEmpty()) {
      Set<Node3> next = new HashSet<>();
      boolean complete = true;
      for (Node3 node : this.topic.getItems()) {
        this.markByClassName(next, required, false, node);
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        required = next;
      }
    }
    if (!this.methodNames.isEmpty()) {
      Set<Node3> next = new HashSet<>();
      boolean complete = true;
      for (Node3 node : this.topic.getItems()) {
        this.markByMethodName(next, required, false, node);
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        required = next;
      }
    }
    if (!this.fieldNames.isEmpty()) {
      Set<Node3> next = new HashSet<>();
      boolean complete = true;
      for (Node3 node : this.topic.getItems()) {
        this.markByFieldName(next, required, false, node);
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        required = next;
      }
    }
    if (!this.annotationNames.isEmpty()) {
      Set<Node3> next = new HashSet<>();
      for (Node3 node : this.topic.getItems()) {
        this.markByAnnotation(next, required, false, node);
        if ($ != null) {
          // Unlike the other passes, a reported state here returns at once, so retained keeps
          // whatever it held before this call.
          return;
        }
      }
      required = next;
    }
    this.retained = required;
  }

  /**
   * Collects the starting nodes according to the interface and member flags.
   */
  private void collectSeeds(Set<Node3> out)
  {
    String[] $ = ControlFlow.getState();
    Set<Node3> all = new HashSet<>();
    Iterator<Node3> i = this.topic.getAllItems().iterator();
    Set<Node3> nags = new HashSet<>();
    Set<Node3> noncomp = null;
    while (i.hasNext()) {
      Node3 next = i.next();
      if ($ != null) {
        noncomp = all;
        break;
      }
      all.add(next);
      // Nodes the context does not allow as fields go to nags; the rest end up in noncomp, so the
      // two sets split all.
      if (!this.getContext().isFieldAllowed(next)) {
        nags.add(next);
      }
    }
    if (noncomp == null) {
      noncomp = new HashSet<>(all);
    }
    noncomp.removeAll(nags);
    // Both flags true seeds every node; only keepInterfaces seeds the allowed nodes and their
    // ancestors; only keepMembers seeds the nags and their ancestors. With both false nothing is
    // seeded, every pass walks nothing, and only isSee nodes are retained.
    if (this.keepInterfaces) {
      if (this.keepMembers) {
        out.addAll(all);
        if ($ == null) {
          return;
        }
      }
      this.addSubtree(out, noncomp);
      if ($ == null) {
        return;
      }
    }
    if (this.keepMembers) {
      this.addSubtree(out, nags);
    }
  }

  /**
   * Marks the specified nodes and any of their ancestors as retained.
   */
  private void addSubtree(Set<Node3> out, Set<Node3> subs)
  {
    String[] $ = ControlFlow.getState();
    Iterator<Node3> i = subs.iterator();
    boolean more = i.hasNext();
    while (more) {
      Node3 item = i.next();
      if ($ != null) {
        if (item == null) {
          return;
        }
        more = out.add(item);
        continue;
      }
      // Climbing stops at the first ancestor already in out. Example: siblings A and B under P
      // under root R; A adds A, P and R, while B adds B and stops at P.
      while (item != null && out.add(item)) {
        item = item.getParentNode();
      }
      more = i.hasNext();
    }
  }

  /**
   * Finds application level nodes matching the requested tag and adds them to the set.
   */
  private boolean markByRule(Set<Node3> out, Set<Node3> keys, boolean mark, Node3 item)
  {
    String[] $ = ControlFlow.getState();
    boolean found = false;
    // Nodes outside the key set, or without a feature, end the walk, so their whole subtree is
    // left out of this pass.
    if (!keys.contains(item)) {
      return found;
    }
    MapNode feature = item.getFeature();
    if (feature == null) {
      return found;
    }
    // Once a node's tags overlap the rules, mark stays true for its descendants, so they match
    // without their own tags being checked.
    if (!mark) {
      TagSet tags = item.getContent(this.getContext());
      if (!tags.isEmpty() && tags.overlaps(this.rules)) {
        mark = true;
      }
    }
    found = mark;
    for (Node3 kid : item.getChildren()) {
      found |= this.markByRule(out, keys, mark, kid);
      if ($ != null) {
        return found;
      }
    }
    // A node is added when it or any descendant matched. Example: R holds C, whose tags overlap,
    // and C holds M; M inherits the mark, and out gets M, C and R.
    if (found) {
      out.add(item);
    }
    return found;
  }

  /**
   * Finds application classes matching the requested name and adds them to the set.
   */
  private boolean markByClassName(Set<Node3> out, Set<Node3> keys, boolean mark, Node3 item)
  {
    String[] $ = ControlFlow.getState();
    boolean found = false;
    if (!keys.contains(item)) {
      return found;
    }
    MapNode feature = item.getFeature();
    if (feature == null) {
      return found;
    }
    String name = feature.getLevelName();
    // A non-empty level name replaces the inherited mark, and an empty name keeps it. Example:
    // with only A listed, an unnamed child of class A stays marked, while a child named B is
    // unmarked.
    if (!name.isEmpty()) {
      mark = this.classNames.contains(name);
    }
    found = mark;
    for (Node3 kid : item.getChildren()) {
      found |= this.markByClassName(out, keys, mark, kid);
      if ($ != null) {
        return found;
      }
    }
    if (found) {
      out.add(item);
    }
    return found;
  }

  /**
   * Finds methods with the requested name and adds them to the set.
   */
  private boolean markByMethodName(Set<Node3> out, Set<Node3> keys, boolean mark, Node3 item)
  {
    String[] $ = ControlFlow.getState();
    boolean found = false;
    if (!keys.contains(item)) {
      return found;
    }
    MapNode feature = item.getFeature();
    if (feature == null) {
      return found;
    }
    // Same reset rule as class names: a non-empty label decides the mark, and an empty label
    // inherits the parent's.
    String resolved = this.resolver.getLabel(feature);
    if (!resolved.isEmpty()) {
      mark = this.methodNames.contains(resolved);
    }
    found = mark;
    for (Node3 kid : item.getChildren()) {
      found |= this.markByMethodName(out, keys, mark, kid);
      if ($ != null) {
        return found;
      }
    }
    if (found) {
      out.add(item);
    }
    return found;
  }

  /**
   * Finds nodes whose names resolve to one of the requested field names and adds them to the set.
   */
  private boolean markByFieldName(Set<Node3> out, Set<Node3> keys, boolean mark, Node3 item)
  {
    String[] $ = ControlFlow.getState();
    boolean found = false;
    if (!keys.contains(item)) {
      return found;
    }
    MapNode feature = item.getFeature();
    if (feature == null) {
      return found;
    }
    if (!mark) {
      // The feature's name is looked up in the topic's context, and any shared element with
      // fieldNames marks the node and its descendants.
      Set<?> better = this.topic.getContext().findNode(feature.getName());
      if (!better.isEmpty() && !Collections.disjoint(better, this.fieldNames)) {
        mark = true;
      }
    }
    found = mark;
    for (Node3 kid : item.getChildren()) {
      found |= this.markByFieldName(out, keys, mark, kid);
      if ($ != null) {
        return found;
      }
    }
    if (found) {
      out.add(item);
    }
    return found;
  }

  /**
   * Finds nodes whose titles are listed for one of the requested annotation names and adds them to the set.
   */
  private boolean markByAnnotation(Set<Node3> out, Set<Node3> keys, boolean mark, Node3 item)
  {
    String[] $ = ControlFlow.getState();
    boolean found = false;
    if (!keys.contains(item)) {
      return found;
    }
    MapNode feature = item.getFeature();
    if (feature == null) {
      return found;
    }
    // A title that ResourceKeyBuilder treats as a resource class clears even an inherited mark, so
    // that node and its subtree must match on their own.
    if (ResourceKeyBuilder.isResourceClass(item.getTitle())) {
      mark = false;
    }
    boolean matched = mark;
    if (!mark) {
      for (String annot : this.annotationNames) {
        // Each annotation name's registered values for this topic are checked for the title; once
        // one matches, mark stays true for the rest of the loop and for the children.
        matched = mark | ConfigRegistry.getValues(this.topic.getName(), annot).contains(item.getTitle());
        if ($ != null) {
          break;
        }
        mark = matched;
      }
    }
    found = matched;
    for (Node3 kid : item.getChildren()) {
      found |= this.markByAnnotation(out, keys, mark, kid);
      if ($ != null) {
        return found;
      }
    }
    if (found) {
      out.add(item);
    }
    return found;
  }

  // Getters
  public boolean hasRule(Tag rule) {return this.rules.contains(rule);}

  public boolean keepsInterfaces() {return this.keepInterfaces;}

  public boolean keepsMembers() {return this.keepMembers;}

  @Override
  public Set<Tag> getRules() {return this.rules.getTags();}

  // Queries
  @Override
  public boolean isRetained(Node3 item) {return this.keepEverything || item.isSee() || this.retained.contains(item);}

  /**
   * Uses the same isFieldAllowed test that collectSeeds uses to split nags from the other nodes.
   */
  @Override
  public boolean isRequired(Node3 item) {return this.getContext().isFieldAllowed(item);}

  /**
   * Returns a short description of what this filter does.
   */
  @Override
  public String toString()
  {
    String[] $ = ControlFlow.getState();
    // Otherwise the parts are joined in a fixed order: interfaces, members, tags, classes,
    // methods, fields, annotations. Each group's entries are first joined into one piece and then
    // appended as a single item. With both flags off and no rules the result is empty.
    if (this.keepEverything) {
      return Messages.getString(strings[1]);
    }
    StringBuilder out = new StringBuilder();
    if (this.keepInterfaces) {
      this.appendItem(out, Messages.getString(strings[3]));
    }
    if (this.keepMembers) {
      this.appendItem(out, Messages.getString(strings[2]));
    }
    if (!this.rules.isEmpty()) {
      StringBuilder concat = new StringBuilder();
      Iterator<Tag> items = this.rules.iterator();
      boolean complete = true;
      while (items.hasNext()) {
        this.appendItem(concat, items.next().getName());
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        this.appendItem(out, "" + concat + "");
      }
    }
    if (!this.classNames.isEmpty()) {
      StringBuilder concat = new StringBuilder();
      Iterator<String> items = this.classNames.iterator();
      boolean complete = true;
      while (items.hasNext()) {
        this.appendItem(concat, items.next());
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        this.appendItem(out, "" + concat + "");
      }
    }
    if (!this.methodNames.isEmpty()) {
      StringBuilder concat = new StringBuilder();
      Iterator<String> items = this.methodNames.iterator();
      boolean complete = true;
      while (items.hasNext()) {
        this.appendItem(concat, items.next());
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        this.appendItem(out, "" + concat + "");
      }
    }
    if (!this.fieldNames.isEmpty()) {
      StringBuilder concat = new StringBuilder();
      Iterator<String> items = this.fieldNames.iterator();
      boolean complete = true;
      while (items.hasNext()) {
        this.appendItem(concat, items.next());
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        this.appendItem(out, "" + concat + "");
      }
    }
    if (!this.annotationNames.isEmpty()) {
      StringBuilder concat = new StringBuilder();
      Iterator<String> items = this.annotationNames.iterator();
      boolean complete = true;
      while (items.hasNext()) {
        this.appendItem(concat, items.next());
        if ($ != null) {
          complete = false;
          break;
        }
      }
      if (complete) {
        this.appendItem(out, "" + concat + "");
      }
    }
    return out.toString();
  }

  private void appendItem(StringBuilder out, String item)
  {
    // The separator goes only between items, so a builder's first item has none.
    if (out.length() > 0) {
      out.append(strings[0]);
    }
    out.append(item);
  }

  public boolean hasClassName(String name) {return this.classNames.contains(name);}

  public boolean hasMethodName(String name) {return this.methodNames.contains(name);}

  public boolean hasFieldName(String name) {return this.fieldNames.contains(name);}

  public boolean hasAnnotationName(String name) {return this.annotationNames.contains(name);}

  // Strings
  private static final String[] strings;

  // Decodes the string table from two packed sources, each part prefixed by its length
  static
  {
    // The table has four entries: index 0 is the separator used by appendItem, and indexes 1 to 3
    // are the message keys read by toString.
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 2;
    int pos = -1;
    int mask = 1;
    while (packedLength > 0) {
      char[] chars = packed.substring(++pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 34;
            break;
          case 1:
            key = 39;
            break;
          case 2:
            key = 39;
            break;
          case 3:
            key = 6;
            break;
          case 4:
            key = 31;
            break;
          case 5:
            key = 27;
            break;
          default:
            key = 126;
            break;
        }
        chars[index] = (char) (chars[index] ^ (mask ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (mask == 2) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      partLength = 12;
      pos = -1;
      mask = 2;
    }
    strings = decoded;
  }
}
