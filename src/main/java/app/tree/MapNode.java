/*
 * Represents one named node in a topic's tree. Each node registers itself in its Topic's entry map
 * under its name, owns an ordered child list plus a lazily rebuilt visible-children cache, and
 * carries text, attributes, rules and a strategy that decide how it is evaluated. Evaluating a
 * column walks the visible children in a mode derived from the strategy: every child, the first
 * found, or a direct match resolved through the session's event bus; applyState pushes a chosen
 * level back down the same way. Rules flow down through mergeRules and back up through
 * collectEffectiveRules, and edits such as addChild, removeChild, collapseInto and insertAfter
 * drop the visible cache so the next read rebuilds it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * A tree node whose identity is its name within its topic; most tree-walking methods read
 * getVisibleChildren rather than the raw child list, so filtered-out children are skipped by
 * evaluation, state propagation and rule merging alike.
 */
public class MapNode extends Node3 {
   /**
    * Lookup table filled by the static initializer; every message key, tag name, check name and
    * log format in this class is read from it by fixed index.
    */
   private static final String[] strings;
   /**
    * Owning topic, fixed at construction; it is both the name-to-node registry and the target of
    * most structural edits.
    */
   private final Topic model;
   /**
    * Decides isControl, isQuestion and isSee; See nodes are skipped by evaluation, styling and
    * state propagation.
    */
   private NodeKind kind;
   private String text;
   private AttributeSet attributes;
   /**
    * Filter paths added through addCondition, which only accepts non-empty ones; copyRule prunes
    * copied entry items along each path and getConditionTargets reports each path's last item. The
    * copy constructor shares this list with its source.
    */
   private List<CacheKey> conditions = new ArrayList<CacheKey>();

   /**
    * Result of the last toString, null until rebuilt; clearCache drops it whenever name, text or
    * merged attributes change.
    */
   private String cachedLabel;
   /**
    * Full ordered child list; visibleChildren below caches the filtered view, and an empty cache
    * is treated as not yet built, so a node whose filter hides every child rebuilds the view on
    * each call.
    */
   private final List<Node3> children = new ArrayList<Node3>(0);
   private final List<Node3> visibleChildren = new ArrayList<Node3>(0);
   private PairList filterSpec = null;
   /**
    * Checked by adjustScore against a query's options; a rejecting condition forces a score of -1.
    */
   private NodeCondition condition = null;
   private String tooltip;
   /**
    * Set by attachTo: 1 for a node with no parent, otherwise the parent's depth plus one.
    */
   private int depth;

   private String alias;
   /**
    * When set, scoreFor and evaluateDetailed ask the cost's policy engine about this item instead
    * of walking children.
    */
   private Item selector;

   private static final MapNode[] EMPTY_NODES = new MapNode[0];
   /**
    * Set explicitly by setAncestors, or copied lazily from the parent's array on the first
    * getAncestors call.
    */
   private MapNode[] ancestors;
   /**
    * This node's own rules; addRule, mergeRules and replaceWith change them.
    */
   private ItemSet rules = new ItemSet();
   /**
    * Own rules plus every visible descendant's, built by collectEffectiveRules; mergeRules and
    * addRule clear it.
    */
   private ItemSet effectiveRules = new ItemSet();
   /**
    * Text after the first ':' of the first rule that has one, refreshed only when a LEVEL rule is
    * added.
    */
   private String levelName = "";
   /**
    * Set by lock and setProperties; makes getIcon choose the locked icon and is required by
    * collapseInto.
    */
   private boolean locked;
   private boolean custom;
   /**
    * Created on demand by getProperties; the copy constructor gives the copy its own HashMap when
    * the source check fails.
    */
   private Map<String, String> properties;
   private static final String headerLabel;
   private static final String footerLabel;
   private static final String kindLabel;

   static {
      // Fills the 29 slots in order; each part of the data string is preceded by its own length,
      // and every part is transformed character by character before being interned.
      String[] table = new String[29];
      int count = 0;
      String data = "";
      int length = "".length();
      char partLength = '\b';
      int position = -1;
      int key = 16;
      boolean lastPart = false;
      while (length > 0) {
         String part = data.substring(++position, position + partLength);
         char[] chars = part.toCharArray();
         int index = 0;
         // every character is XORed with the part key and a mask chosen by its position
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 107;
                  break;
               case 1:
                  mask = 117;
                  break;
               case 2:
                  mask = 43;
                  break;
               case 3:
                  mask = 6;
                  break;
               case 4:
                  mask = 4;
                  break;
               case 5:
                  mask = 22;
                  break;
               default:
                  mask = 1;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         table[count++] = new String(chars).intern();
         // After each part the next character gives the following part's length; once the first
         // data block runs out, a second block with its own key and starting length is processed
         // once, then the loop stops.
         if ((position += partLength) < length) {
            partLength = data.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         data = "";
         length = "".length();
         partLength = '\u0019';
         position = -1;
         key = 62;
         lastPart = true;
      }
      strings = table;
      // Three labels are resolved through Messages once, at class load, from fixed table slots.
      headerLabel = Messages.get(strings[3]);
      footerLabel = Messages.get(strings[18]);
      kindLabel = Messages.get(strings[10]);
   }

   /**
    * Delegates to the topic, so the same name yields whatever entry the topic already holds or
    * newly creates for it.
    */
   public static Node3 entryOf(Topic model, String name) {
      return model.getOrCreateEntry(name);
   }

   /**
    * Registers in the topic's entry map before any other state is copied in, so the node can be
    * found by name as soon as it exists.
    */
   public MapNode(Topic model, String name, NodeKind kind) {
      this.model = model;
      this.setName(name);
      this.kind = kind;
      this.model.putEntry(name, this);
   }

   /**
    * Builds a copy of source inside model. Scalar fields are copied, while attributes, filter
    * spec, condition, selector, rules, effective rules and conditions are shared by reference with
    * the source; children are then rebuilt one by one into the new topic.
    */
   public MapNode(Session session, Topic model, MapNode source) {
      this(model, source.getName(), source.kind);
      boolean flag = Node3.stateFlags() != null;
      this.setText(source.text);
      this.setStrategy(source.getStrategy());
      // setText ignores null, so the description replaces the just-copied text only when the
      // source has a non-null description.
      this.setText(source.getDescription());
      this.typeName = source.typeName;
      this.setExcluded(source.isExcluded());
      this.setIndex(source.getIndex());
      this.attributes = source.attributes;
      this.filterSpec = source.filterSpec;
      this.condition = source.condition;
      this.tooltip = source.tooltip;
      this.depth = source.depth;
      this.alias = source.alias;
      this.selector = source.selector;
      this.rules = source.rules;
      this.effectiveRules = source.effectiveRules;
      this.levelName = source.getLevelName();
      this.locked = source.locked;
      Checks.check(strings[22], source.isReady());
      // The properties map gets its own HashMap only when Checks.verify returns false for the
      // source map; otherwise it stays unset until getProperties creates one.
      if (!Checks.verify(strings[23], source.properties)) {
         this.properties = new HashMap<String, String>(source.properties);
      }

      this.conditions = source.conditions;

      // When Node3.stateFlags() is null, each child matches one branch: a map node is copied
      // recursively, a link or filtered item through its helper, a formatted reference through the
      // session, and any other child type is only logged by name.
      for (Node3 child : source.children) {
         copy: {
            if (child instanceof MapNode) {
               model.addChild(this, new MapNode(session, model, child.asMapNode()));
               if (!flag) {
                  break copy;
               }
            }

            if (child instanceof ReferenceLink) {
               this.copyLink(model, (ReferenceLink)child);
               if (!flag) {
                  break copy;
               }
            }

            if (child instanceof FilteredItem) {
               this.copyRule(model, (FilteredItem)child);
               if (!flag) {
                  break copy;
               }
            }

            if (child instanceof FormattedReference) {
               this.copyReference(session, model, child);
               if (flag) {
                  Logger.log(strings[25], (Object)child.getName());
               }
            } else {
               Logger.log(strings[25], (Object)child.getName());
            }
         }

         if (flag) {
            break;
         }
      }
   }

   /**
    * Links whose target cannot be resolved are dropped; the copy keeps only the target's name and
    * optional flag, so it is resolved again by name inside the new topic.
    */
   private void copyLink(Topic model, ReferenceLink link) {
      MapNode target = link.resolveTarget();
      if (target != null) {
         ReferenceLink copy = new ReferenceLink(model, target.getName());
         copy.setOptional(link.getOptional());
         model.addChild(this, copy);
      }
   }

   /**
    * Items without an entry item are dropped. With no conditions the new FilteredItem wraps the
    * source entry directly; otherwise a copy from Item.copyOf is pruned along every condition path
    * before being wrapped.
    */
   private void copyRule(Topic model, FilteredItem item) {
      boolean flag = Node3.stateFlags() != null;
      Item entry = item.getEntryItem();
      if (entry != null) {
         if (this.conditions.isEmpty()) {
            model.addChild(this, new FilteredItem(model, item.getName(), entry));
         } else {
            Item copy = Item.copyOf(entry);
            Iterator iterator = this.conditions.iterator();

            while(iterator.hasNext()) {
               CacheKey key = (CacheKey)iterator.next();
               // The path is copied into a fresh list because addPath removes names from the list
               // it is given.
               List path = new ArrayList(key.getFilters());
               this.addPath(path, copy);
               if (flag) {
                  break;
               }
            }

            model.addChild(this, new FilteredItem(model, item.getName(), copy));
         }
      }
   }

   /**
    * Walks a name path down an item tree: when the head names this item it is consumed, then with
    * one name left the child of that name is removed, otherwise every child is tried with the
    * shorter path. Example: path [A, B, C] on item A leaves [B, C], child B consumes B leaving
    * [C], and B's child C is removed.
    */
   private void addPath(List<Item> path, Item item) {
      boolean flag = Node3.stateFlags() != null;
      if (!path.isEmpty()) {
         if (path.get(0).getName().equals(item.getName())) {
            path.remove(0);
            if (path.size() == 1) {
               item.removeChildNamed(path.get(0).getName());
            } else {
               Iterator iterator = item.getChildren().iterator();

               while(iterator.hasNext()) {
                  Item child = (Item)iterator.next();
                  this.addPath(path, child);
                  if (flag) {
                     break;
                  }
               }

            }
         }
      }
   }

   /**
    * Re-targets a formatted reference into the session's interned copy of the target's topic,
    * reusing or creating an entry with the same name and kind, and adds the new reference as a
    * child.
    */
   private void copyReference(Session session, Topic model, Node3 reference) {
      MapNode target = reference.resolveTarget();
      String name = target.getName();
      Topic targetModel = target.getModel();
      Topic interned = session.internEntry(targetModel);
      Node3 entry = interned.getOrCreateTypedEntry(name, target.kind);
      FormattedReference copy = new FormattedReference(name, entry);
      model.addChild(this, copy);
   }

   /**
    * Adds another name for this node without removing its current entry, unlike rename.
    */
   void registerName(String name) {
      this.model.putEntry(name, this);
   }

   @Override
   public Topic getModel() {
      return this.model;
   }

   String getModelName() {
      return this.model.getName();
   }

   /** Renames this node; its topic's entry follows the new name. */
   public void rename(String name) {
      // The old entry is removed only if it still points at this node, so an entry that another
      // node has taken over stays in place.
      if (this.model.getEntry(this.getName()) == this) {
         this.model.removeEntry(this.getName());
         this.model.putEntry(name, this);
      }
      this.setName(name);
      this.clearCache();
   }

   @Override
   public void setText(String text) {
      // Null is ignored and leaves both the text and the cached label as they were.
      if (text != null) {
         this.text = text;
         this.clearCache();
      }

   }

   @Override
   void clearCache() {
      this.cachedLabel = null;
   }

   @Override
   public String getText() {
      return this.text;
   }

   @Override
   public String toString() {
      // See nodes show their raw text. Others build "[name] ", a strategy marker when there are
      // visible children and the strategy is 1 or 2, the text, then attributes, effective rules
      // and condition when their gates allow. Example: name N1, text Hello, no children and
      // nothing else set gives "[N1] Hello".
      if (this.isSee()) {
         return this.text;
      } else {
         if (this.cachedLabel == null) {
            StringBuilder builder = new StringBuilder();
            builder.append('[').append(this.getName()).append(']').append(' ');
            // hasChildren builds the visible cache and getAttributes below may merge children's
            // attributes, so building a label can change node state.
            if (this.hasChildren()) {
               if (this.getStrategy() == 1) {
                  builder.append(strings[5]);
               }

               if (this.getStrategy() == 2) {
                  builder.append(strings[14]);
               }
            }

            if (this.text != null) {
               builder.append(this.text);
            }

            if (Compat.isAtLeast(2021, 2) && !this.getAttributes().isEmpty()) {
               builder.append(strings[21]).append(this.getAttributes().toString());
            }

            if (RegionGate.isAllowed(strings[12])) {
               if (!this.getEffectiveRules().isEmpty()) {
                  builder.append(strings[28]).append(this.effectiveRules);
               }

               if (this.getCondition() != null) {
                  builder.append(strings[16]).append(this.getCondition());
               }
            }

            this.cachedLabel = builder.toString();
         }

         return this.cachedLabel;
      }
   }

   /** The level that styles this node in the cost node's tree and the column. */
   public ApiLevel getStyleFor(CostNode cost, Column column) {
      // Styles against the cost node's target tree and unwraps the effective level from the
      // resulting cell.
      return this.resolveStyle(cost.getTarget(), column, cost).getEffective();
   }

   /**
    * A null column or a See node always yields the empty cell before any lookup runs.
    */
   private Cell3 resolveStyle(AuditDetail tree, Column column, CostNode cost) {
      if (column == null) {
         return Cell3.EMPTY;
      } else if (this.isSee()) {
         return Cell3.EMPTY;
      } else {
         return this.evaluateStyle(tree, column, cost);
      }
   }

   /**
    * Chooses a level for one column. For a null-kind column the cost's rules are asked for a
    * rating: none gives NA, a labeled column reads the topic's config section through
    * resolveLevel, an unlabeled one asks the rating for a tier. Any other column asks the event
    * bus for this node's appearance.
    */
   private Cell3 evaluateStyle(AuditDetail tree, Column column, CostNode cost) {
      boolean flag = Node3.stateFlags() != null;
      if (column == null) {
         return Cell3.EMPTY;
      }
      if (cost != null) {
         if (!cost.isAllowed(this)) {
            return Cell3.EMPTY;
         }
      }

      EventBus bus = tree.getOwner().getBus();

      ApiLevel level;
      if (column.isNull()) {
         Rating rating = cost.getRules().getScore(this);
         level = ApiLevel.NA;
         if (rating != null) {
            if (column.getLabel() != null) {
               level = this.resolveLevel(column, ConfigRegistry.getSection(this.model.getName()));
               if (flag) {
                  level = rating.resolveTier(Ruleset.of(this.getModel()), column, tree.getRating());
               }
            } else {
               level = rating.resolveTier(Ruleset.of(this.getModel()), column, tree.getRating());
            }
         }

         if (flag) {
            level = bus.appearanceOf(tree, column, this);
         }
      } else {
         level = bus.appearanceOf(tree, column, this);
      }

      // The third argument is 2 when the bus reports this node's gate as pending and
      // Node3.stateFlags() is null, and 0 in every other case.
      return Cell3.of(level, false, ApiLevel.isPending(bus.resolveGate(tree, column, this)) ? (flag ? 0 : 2) : 0);
   }

   /**
    * Reads the section's type for the column label and this node's name; a pending answer defers
    * to the parent map node recursively while matchesModelName holds. Example: a child reading
    * pending under a parent with a defined level returns the parent's level. Any exception yields
    * ANY.
    */
   public ApiLevel resolveLevel(Column column, ConfigSection section) {
      try {
         ApiLevel level = section.getType(column.getLabel(), this.getName());
         if (ApiLevel.isPending(level)) {
            if (this.getParent() != null && this.matchesModelName()) {
               MapNode parent = this.getParent().asMapNode();
               return parent == null ? level : parent.resolveLevel(column, section);
            }

            return level;
         } else {
            return level;
         }
      } catch (Exception e) {
         return ApiLevel.ANY;
      }
   }

   @Override
   public String getCaption() {
      return this.tooltip;
   }

   @Override
   public void setTooltip(String tooltip) {
      this.tooltip = tooltip;
   }

   @Override
   public double scoreFor(CostNode cost, Column first, Column second) {
      if (this.isSee()) {
         return -2.0D;
      } else if (this.selector != null) {
         return cost.getPolicyEngine().computeScore(this.selector, first, second);
      } else {
         Cell4 firstCell = this.evaluateDefault(cost.getTarget(), first, cost);
         Cell4 secondCell = this.evaluateDefault(cost.getTarget(), second, cost);
         double firstScore = Math.max(firstCell.getScore(), 0.0D);
         double secondScore = Math.max(secondCell.getScore(), 0.0D);
         return (double)(firstScore > secondScore ? 1.0F : (secondScore == 0.0D ? -2.0F : (float)(firstScore / secondScore)));
      }
   }

   @Override
   public void clearVisibleChildren() {
      this.visibleChildren.clear();
   }

   @Override
   public List<Node3> getVisibleChildren() {
      boolean flag = Node3.stateFlags() != null;
      // Locks on the cache list while building it. A non-empty cache is returned as the live list;
      // with no session every child is visible; with a session, filtered items stay only when the
      // session's filter set contains their selector, and all other children are kept.
      synchronized(this.visibleChildren) {
         if (this.visibleChildren.size() > 0) {
            return this.visibleChildren;
         } else if (this.children.isEmpty()) {
            // With no children an immutable empty list is returned and the cache stays empty.
            return Collections.emptyList();
         } else {
            Session session = this.model.getOwner();
            if (session == null) {
               this.visibleChildren.addAll(this.children);
               return this.visibleChildren;
            } else {
               Iterator iterator = this.children.iterator();

               while(iterator.hasNext()) {
                  Node3 child = (Node3)iterator.next();
                  if (child instanceof FilteredItem) {
                     Item item = ((FilteredItem)child).getSelector();
                     if (session.getFilterSet().contains(item)) {
                        this.visibleChildren.add(child);
                     }

                     if (flag) {
                        this.visibleChildren.add(child);
                     }
                  } else {
                     this.visibleChildren.add(child);
                  }

                  if (flag) {
                     break;
                  }
               }

               return this.visibleChildren;
            }
         }
      }
   }

   @Override
   public List<Node3> collectChildren(boolean includeControls, boolean includeQuestions, boolean includeOpen, boolean includeSelected) {
      boolean flag = Node3.stateFlags() != null;
      ArrayList result = new ArrayList();
      Iterator iterator = this.getVisibleChildren().iterator();

      while(iterator.hasNext()) {
         Node3 child = (Node3)iterator.next();
         if (includeControls && child.isControl()) {
            result.add(child);
         }

         if (includeQuestions && child.isQuestion()) {
            result.add(child);
         }

         if (includeOpen && child.isOpen()) {
            result.add(child);
         }

         if (includeSelected && child.isSelected()) {
            // This cast requires every selected child reached here to be a FilteredItem.
            FilteredItem item = (FilteredItem)child;
            result.add(child);
         }

         if (flag) {
            break;
         }
      }

      return result;
   }

   @Override
   public void setAttributes(AttributeSet attributes) {
      this.attributes = attributes;
   }

   @Override
   public void addAttribute(Attribute attribute) {
      // Created on first use so callers can add attributes without setting a set first.
      if (this.attributes == null) {
         this.attributes = new AttributeSet();
      }

      this.attributes.addAttribute(attribute);
   }

   @Override
   public AttributeSet getAttributes() {
      // When this node's own set is empty, it is filled from the attributes of every visible
      // map-node child, which each fill themselves the same way first, so attributes bubble up
      // from leaves; the label cache is then dropped. A node whose subtree has none repeats the
      // walk on every call.
      boolean flag = Node3.stateFlags() != null;
      if (this.attributes == null) {
         this.attributes = new AttributeSet();
      }

      if (this.attributes.isEmpty()) {
         Iterator iterator = this.getVisibleChildren().iterator();
         MapNode target;

         children:
         while(true) {
            if (iterator.hasNext()) {
               MapNode child = ((Node3)iterator.next()).asMapNode();
               target = child;
               if (flag) {
                  break;
               }

               if (child == null) {
                  continue;
               }

               for (Attribute attribute : child.getAttributes().getAll()) {
                  this.addAttribute(attribute);
                  if (flag) {
                     continue children;
                  }
               }

               continue;
            }

            target = this;
            break;
         }

         target.cachedLabel = null;
      }

      return this.attributes;
   }

   @Override
   public Mode2 getStyle() {
      // Reads the mode from getAttributes, so it can trigger the attribute merge above.
      return this.getAttributes().getMode();
   }

   @Override
   public TagSet getContent(AuditDetail tree) {
      // A node without an entry in the tree gets a fresh empty TagSet for the tree's session,
      // which is not stored anywhere.
      UnitEntry entry = tree.getEntry(this);
      return entry == null ? new TagSet(tree.session) : entry.getContent();
   }

   @Override
   public void setContent(AuditDetail tree, TagSet content) {
      if (content != null) {
         UnitEntry entry = tree.getEntry(this);
         if (entry != null) {
            entry.setContent(content);
         }
      }

   }

   @Override
   public boolean hasChildren() {
      // Counts visible children only, so children hidden by the session filter do not count, and
      // the call builds the cache.
      return this.getVisibleChildren().size() > 0;
   }

   public void applyResult(CostNode cost, Column column, ApiLevel level) {
      this.applyState(cost.getTarget(), column, level, cost);
   }

   @Override
   public void applyState(AuditDetail tree, Column column, ApiLevel level, CostNode cost) {
      boolean flag = Node3.stateFlags() != null;
      if (!column.isNull()) {
         if (this.isSee()) {
            return;
         } else {
            BaseShrinker shrinker = cost.getShrinker();
            if (shrinker != null && !shrinker.isKept(this)) {
               return;
            } else if (this.hasFlag(15)) {
               if (this.getMode(cost) == 0 || ApiLevel.isPending(level) || level.isDeep()) {
                  this.applyToChildren(tree, column, level, cost);
                  if (flag) {
                     this.applyToMatch(tree, column, level, cost);
                  }
               } else {
                  this.applyToMatch(tree, column, level, cost);
               }

               if (flag) {
                  tree.getOwner().getBus().notifyChange(this, tree, column, level);
               }
            } else {
               tree.getOwner().getBus().notifyChange(this, tree, column, level);
            }

            // Controls and questions carrying flag 8 send an additional change notification after
            // the branch above.
            if (this.isControl() || this.isQuestion()) {
               if (this.hasFlag(8)) {
                  tree.getOwner().getBus().notifyChange(this, tree, column, level);
               }
            }

         }
      }
   }

   /**
    * Children the cost disallows are skipped. Map nodes passing matchesModelName receive the
    * state, and a selected child receives it as well, so a selected map node can receive it twice.
    */
   private void applyToChildren(AuditDetail tree, Column column, ApiLevel level, CostNode cost) {
      boolean flag = Node3.stateFlags() != null;
      Iterator iterator = this.getVisibleChildren().iterator();

      while(iterator.hasNext()) {
         Node3 child = (Node3)iterator.next();
         if (!cost.isAllowed(child) && !flag) {
            continue;
         }

         MapNode node = child.asMapNode();
         if (node != null && node.matchesModelName()) {
            child.applyState(tree, column, level, cost);
         }

         if (child.isSelected()) {
            child.applyState(tree, column, level, cost);
         }

         if (flag) {
            break;
         }
      }
   }

   /**
    * False only when the topic's name equals the table name at slot 11, ignoring case, and this
    * node's name is a resource class; resolveLevel and applyToChildren stop at such nodes.
    */
   private boolean matchesModelName() {
      return !this.model.getName().equalsIgnoreCase(strings[11]) || !ResourceKeyBuilder.isResourceClass(this.getName());
   }

   /**
    * Children with ADM style or that are roots always receive the state. Among the rest, those
    * whose detailed evaluation is unresolved receive it; if none is unresolved, the first eligible
    * child receives it. Example: A resolved and B unresolved sends the state to B; both resolved
    * sends it to A.
    */
   private void applyToFirstMatch(AuditDetail tree, Column column, ApiLevel level, CostNode cost) {
      boolean flag = Node3.stateFlags() != null;
      Node3 first = null;
      List<Node3> matches = new ArrayList<Node3>();
      Iterator iterator = this.getVisibleChildren().iterator();

      int count;
      while(true) {
         if (iterator.hasNext()) {
            Node3 child = (Node3)iterator.next();
            count = cost.isAllowed(child) ? 1 : 0;
            if (flag) {
               break;
            }

            if (count == 0) {
               continue;
            }

            if (child.getStyle() == Mode2.ADM || child.isRoot()) {
               child.applyState(tree, column, level, cost);
               continue;
            }

            if (first == null) {
               first = child;
            }

            if (!child.evaluateDetailed(tree, column, cost).isResolved()) {
               matches.add(child);
            }

            continue;
         }

         count = matches.size();
         break;
      }

      if (count == 0 && first != null) {
         matches.add(first);
      }

      for (Node3 match : matches) {
         match.applyState(tree, column, level, cost);
         if (flag) {
            break;
         }
      }

   }

   /**
    * When the owner's root has no nodes, each allowed child that is not visible receives the
    * result, and visible children are skipped. Otherwise the bus resolves one matching child; with
    * no match the state falls back to applyToFirstMatch.
    */
   private void applyToMatch(AuditDetail tree, Column column, ApiLevel level, CostNode cost) {
      boolean flag = Node3.stateFlags() != null;
      if (cost.getOwner().getRoot().getNodeCount() == 0) {
         Iterator iterator = this.getVisibleChildren().iterator();

         while(iterator.hasNext()) {
            Node3 child = (Node3)iterator.next();
            if (child.isVisible() && !flag) {
               continue;
            }

            if (cost.isAllowed(child)) {
               child.applyResult(cost, column, level);
            }

            if (flag) {
               break;
            }
         }

      } else {
         Node3 match = tree.getOwner().getBus().resolve(this, tree, column);
         if (match == null) {
            this.applyToFirstMatch(tree, column, level, cost);
            if (!flag) {
               return;
            }
         }

         match.applyState(tree, column, level, cost);
      }
   }

   @Override
   public boolean accepts(AuditDetail tree) {
      // Any policy answer other than Visibility.NO counts as accepted.
      return tree.getPolicy().check(this) != Visibility.NO;
   }

   @Override
   public Icon getIcon() {
      // Icons are picked in a fixed priority: locked, restricted, the topic's own icon, control
      // state, question, and finally an icon chosen by this node's index.
      if (this.isLocked()) {
         return IconRegistry.getIconX(this.model);
      } else if (this.isRestricted()) {
         return IconRegistry.getIconV(this.model, this);
      } else if (this.model != null && this.model.getIcon() != null) {
         return this.model.getIcon();
      } else if (this.isControl()) {
         return IconRegistry.getItemStateIcon(this.model, this);
      } else {
         return this.isQuestion() ? IconRegistry.getIconW(this.model) : IconRegistry.getIndexedIcon(this.getIndex());
      }
   }

   @Override
   public boolean isEditable() {
      return false;
   }

   @Override
   public void applyFlags(CostNode cost, Column column, boolean publish, boolean other) {
      // Does nothing unless at least one flag is set and the column is not of the null kind.
      if (publish || other) {
         if (!column.isNull()) {
            this.applyFlagsToChildren(cost, column, publish, other);
         }

      }
   }

   @Override
   public double scoreFor(AuditDetail tree, Column column) {
      if (this.isExcluded()) {
         return -2.0D;
      } else {
         Session session = tree.session;
         if (column != null && column != Column.NONE) {
            ApiLevel level = session.getBus().appearanceOf(tree, column, this);
            return ApiLevel.isPending(level) ? session.getFilterSet().scoreOf(this.model) : level.getScore();
         } else {
            return session.getFilterSet().scoreOf(this.model);
         }
      }
   }

   /**
    * A node the cost disallows stops the walk for its whole subtree. Children are handled before
    * this node publishes, so notifications arrive bottom-up.
    */
   private void applyFlagsToChildren(CostNode cost, Column column, boolean publish, boolean other) {
      boolean flag = Node3.stateFlags() != null;
      if (cost.isAllowed(this)) {
         Iterator iterator = this.getVisibleChildren().iterator();

         while(iterator.hasNext()) {
            Node3 child = (Node3)iterator.next();
            child.applyFlags(cost, column, publish, other);
            if (flag) {
               return;
            }

            if (flag) {
               break;
            }
         }

         if (publish) {
            cost.getOwner().getBus().notifyChange(this, cost.getTarget(), column);
         }

      }
   }

   @Override
   public void writeNode(TagWriter writer, String tag) {
      writer.writeAttribute(strings[17], this.getModel().getName());
      this.writeBody(writer, tag);
   }

   @Override
   public void writeBody(TagWriter writer, String tag) {
      boolean flag = Node3.stateFlags() != null;
      if (tag == null) {
         if (this.isControl()) {
            tag = strings[1];
            if (!flag) {
               writer.writeAttribute(tag, this.getName());
               return;
            }
         }

         if (this.isQuestion()) {
            tag = strings[0];
            if (flag) {
               tag = strings[7];
            }
         } else {
            tag = strings[7];
         }
      }

      writer.writeAttribute(tag, this.getName());
   }

   /**
    * Every key of a non-null spec is registered as a keyword on the topic; a null spec only clears
    * the field.
    */
   void setFilterSpec(PairList spec) {
      boolean flag = Node3.stateFlags() != null;
      this.filterSpec = spec;
      if (spec != null) {
         Iterator iterator = spec.getKeys().iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            this.model.addKeyword(key);
            if (flag) {
               return;
            }
         }
      }

   }

   public void setCondition(NodeCondition condition) {
      this.condition = condition;
   }

   @Override
   public void applyPendingRules() {
      boolean flag = Node3.stateFlags() != null;
      Iterator iterator = this.getVisibleChildren().iterator();

      while(iterator.hasNext()) {
         Node3 child = (Node3)iterator.next();
         child.mergeRules(this.rules);
         if (flag) {
            break;
         }
      }

   }

   @Override
   public void mergeRules(ItemSet incoming) {
      boolean flag = Node3.stateFlags() != null;
      this.effectiveRules.clear();
      Iterator iterator;
      collect: {
         merge: {
            if (this.rules.isEmpty()) {
               this.rules.addAll(incoming);
               if (!flag) {
                  break merge;
               }
            }

            for (Rule rule : incoming.copyItems()) {
               boolean matched = false;
               // The snapshot is taken per incoming rule, so rules added earlier in the same call
               // are checked against as well.
               iterator = this.rules.copyItems().iterator();
               if (!flag) {
                  while(iterator.hasNext()) {
                     matched |= rule.matches((Rule)iterator.next());
                  }

                  if (!matched) {
                     this.rules.add(rule);
                  }
                  continue;
               }

               break collect;
            }
         }

         iterator = this.getVisibleChildren().iterator();
      }

      while(iterator.hasNext()) {
         ((Node3)iterator.next()).mergeRules(this.rules);
         if (flag) {
            break;
         }
      }

   }

   @Override
   public void collectEffectiveRules() {
      boolean flag = Node3.stateFlags() != null;
      this.effectiveRules.addAll(this.rules);
      Iterator iterator = this.getVisibleChildren().iterator();

      children:
      while(true) {
         boolean more = iterator.hasNext();
         while(more) {
            Node3 child = (Node3)iterator.next();
            child.collectEffectiveRules();
            Iterator childRules = child.getEffectiveRules().copyItems().iterator();

            while(true) {
               if (childRules.hasNext()) {
                  Rule rule = (Rule)childRules.next();
                  more = this.effectiveRules.containsName(rule.getName());
                  if (flag) {
                     break;
                  }

                  if (!more) {
                     this.effectiveRules.add(rule);
                  }
                  continue;
               }

               if (flag) {
                  return;
               }
               continue children;
            }
         }

         return;
      }
   }

   /**
    * Sets parent, text and depth in one step; unlike setText, a null text is stored. Example: a
    * parent at depth 2 gives depth 3, no parent gives 1.
    */
   public void attachTo(String text, MapNode parent) {
      boolean flag = Node3.stateFlags() != null;
      this.setParent(parent);
      this.text = text;
      this.clearCache();
      if (parent == null) {
         this.depth = 1;
         if (!flag) {
            return;
         }
      }

      this.depth = parent.getDepth() + 1;
   }

   @Override
   public int getDepth() {
      return this.depth;
   }

   @Override
   public void addChild(Node3 child) {
      if (child != null) {
         if (Checks.allowChild(strings[9], child, this)) {
            child.setParent(this);
            this.children.add(child);
            this.clearVisibleChildren();
         }
      }
   }

   @Override
   public List<Node3> getChildren() {
      // Returns the live list; edits made through it do not clear the visible cache.
      return this.children;
   }

   @Override
   public NodeKind getKind() {
      return this.kind;
   }

   @Override
   public void setKind(NodeKind kind) {
      this.kind = kind;
   }

   @Override
   public boolean isControl() {
      return this.kind == NodeKind.Control;
   }

   @Override
   public boolean isQuestion() {
      return this.kind == NodeKind.Question;
   }

   @Override
   public boolean isSee() {
      return this.kind == NodeKind.See;
   }

   @Override
   public MapNode asMapNode() {
      return this;
   }

   @Override
   public Item getEntryItem() {
      return null;
   }

   /**
    * Walks from this node toward the root. Slot 1 takes the nearest non-empty type name, with
    * $key$ pairs expanded; the first non-empty alias found fills slot 0 and ends the walk. Without
    * any alias, slot 0 takes this topic's alias when it has one, else stays null.
    */
   public String[] getDisplayNames() {
      boolean flag = Node3.stateFlags() != null;
      String[] names = new String[2];
      Node3 current = this;
      MapNode node;

      while(true) {
         if (current != null) {
            node = current.asMapNode();
            if (flag) {
               break;
            }

            if (node != null) {
               MapNode entry = current.asMapNode();
               String type = entry.typeName;
               if (type != null && type.length() > 0 && names[1] == null) {
                  names[1] = this.expandProperties(type);
               }

               String entryAlias = entry.alias;
               if (entryAlias != null && entryAlias.length() > 0) {
                  names[0] = entryAlias;
                  return names;
               }
            }

            current = current.getParent();
            continue;
         }

         node = this;
         break;
      }

      String modelAlias = node.model.getAlias();
      if (modelAlias != null && modelAlias.length() > 0) {
         names[0] = modelAlias;
      }

      return names;
   }

   /**
    * Replaces the first $key$ pair with the property value, or nothing when the property is
    * absent, then repeats on the result. Example: "a$x$b" with x set to 1 gives "a1b"; a lone $ is
    * left as it is.
    */
   private String expandProperties(String value) {
      int start = value.indexOf(36);
      if (start < 0) {
         return value;
      } else {
         int end = value.indexOf(36, start + 1);
         if (end < 0) {
            return value;
         } else {
            String key = value.substring(start + 1, end);
            String replacement = Messages.properties().getProperty(key, "");
            return this.expandProperties(value.substring(0, start) + replacement + value.substring(end + 1));
         }
      }
   }

   @Override
   public void accept(VisibilityTracker tracker, AuditDetail tree, boolean state) {
      tracker.setItemState(this, state);
   }

   public void setAlias(String alias) {
      this.alias = alias;
      this.propagateAlias(alias);
   }

   private void propagateAlias(String alias) {
      boolean flag = Node3.stateFlags() != null;
      Iterator iterator = this.getVisibleChildren().iterator();

      while(iterator.hasNext()) {
         Node3 child = (Node3)iterator.next();
         if (child.asMapNode() != null) {
            child.asMapNode().propagateAlias(alias);
         }

         if (flag) {
            break;
         }
      }

   }

   void setSelector(Item selector) {
      this.selector = selector;
   }

   @Override
   public NodeCondition getCondition() {
      return this.condition;
   }

   /**
    * Matches when there is no account, the account's set is null or empty, or this node has no
    * effective rules; otherwise the two sets must share at least one rule.
    */
   @Override
   public boolean matches(Account account) {
      if (account == null) {
         return true;
      } else {
         ItemSet set = account.getSet();
         return set != null && !set.isEmpty() ? (this.getEffectiveRules().isEmpty() ? true : this.getEffectiveRules().intersects(set)) : true;
      }
   }

   @Override
   public double adjustScore(double score, Query query) {
      if (this.getCondition() != null) {
         RuleSet options = query.getOptions();
         if (!this.getCondition().accepts(options)) {
            return -1.0D;
         }
      }

      return this.matches(query.getAccount()) ? score : -1.0D;
   }

   /**
    * Stores the path and walks direct children of the two kind ordinals handled below. Under
    * strategy 2 each child gets a new array extending the path by itself; otherwise children share
    * the same array. Example: path [A] with child B under strategy 2 gives B the path [A, B].
    */
   void setAncestors(MapNode[] path) {
      boolean flag = Node3.stateFlags() != null;
      this.ancestors = path;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Node3 child = (Node3)iterator.next();
         switch(KindOrdinalMap.ordinals[child.getKind().ordinal()]) {
         case 1:
         case 2: {
            MapNode node = child.asMapNode();
            if (this.getStrategy() == 2) {
               MapNode[] extended = new MapNode[path.length + 1];
               System.arraycopy(path, 0, extended, 0, path.length);
               extended[extended.length - 1] = node;
               node.setAncestors(extended);
               if (!flag) {
                  break;
               }
            }

            node.setAncestors(path);
            break;
         }
         default:
            break;
         }

         if (flag) {
            break;
         }
      }
   }

   /**
    * Without a stored path the parent's array is copied by reference and kept; a node with no
    * parent gets the shared empty array.
    */
   public MapNode[] getAncestors() {
      if (this.ancestors == null) {
         Node3 parent = this.getParent();
         if (parent == null) {
            return EMPTY_NODES;
         }

         this.ancestors = parent.asMapNode().getAncestors();
      }

      return this.ancestors;
   }

   @Override
   public Cell4 evaluate(CostNode cost, Column column) {
      try {
         return this.evaluateDetailed(cost.getTarget(), column, cost);
      } catch (Exception e) {
         Checks.warn(strings[27]);
         Logger.log(e);
         return Cell4.ERROR;
      }
   }

   @Override
   public Cell4 evaluateDetailed(AuditDetail tree, Column column, CostNode cost) {
      Checks.verify(strings[4], this.isReady());
      if (column == null) {
         return Cell4.EMPTY;
      } else if (cost != null && !cost.isAllowed(this)) {
         return Cell4.EMPTY;
      } else if (this.isSee()) {
         return Cell4.EMPTY;
      } else {
         PolicyEngine policy = cost.getPolicyEngine();
         Item entry = this.getEntryItem();
         if (entry != null && policy != null) {
            Verdict record = policy.lookupRecord(entry, column);
            return new Cell4(null, record);
         } else {
            Verdict record;
            if (this.selector != null && policy != null) {
               record = policy.lookupRecord(this.selector, column);
               return new Cell4(null, record);
            } else {
               return this.evaluateDefault(tree, column, cost);
            }
         }
      }
   }

   /**
    * When the mode evaluation produced a first part it is returned unchanged; otherwise this
    * node's own style is paired with the mode result's second part.
    */
   private Cell4 evaluateDefault(AuditDetail tree, Column column, CostNode cost) {
      if (cost != null && !cost.isAllowed(this)) {
         return Cell4.EMPTY;
      } else {
         Cell4 result = this.evaluateByMode(tree, column, cost);
         if (result.getFirst() != null) {
            return result;
         } else {
            Cell3 style = this.resolveStyle(tree, column, cost);
            Cell3 second = result.getSecond();
            return new Cell4(style, second);
         }
      }
   }

   /**
    * Mode 0 asks every child, mode 1 the first found, mode 2 a directly resolved match; mode 3
    * from getMode gives the empty cell.
    */
   private Cell4 evaluateByMode(AuditDetail tree, Column column, CostNode cost) {
      if (column == null) {
         return Cell4.EMPTY;
      } else {
         int mode = this.getMode(cost);
         if (mode == 0) {
            return this.evaluateAll(tree, column, cost);
         } else if (mode == 1) {
            return this.evaluateFirst2(tree, column, cost);
         } else {
            return mode == 2 ? this.evaluateAncestor(tree, column, cost) : Cell4.EMPTY;
         }
      }
   }

   /**
    * Skips See children, filtered items without an entry, entries with exactly three children,
    * entries whose method-access check returns 1, and open optional links. The first found result
    * is returned at once; the others are collected into one combined cell.
    */
   private Cell4 evaluateAll(AuditDetail tree, Column column, CostNode cost) {
      boolean flag = Node3.stateFlags() != null;
      if (column == null) {
         return Cell4.EMPTY;
      } else {
         DecisionCollector collector = new DecisionCollector(cost.getOwner());
         Iterator iterator = this.getVisibleChildren().iterator();

         while(iterator.hasNext()) {
            Node3 child = (Node3)iterator.next();
            if (child.isSee()) {
               if (!flag) {
                  continue;
               }
            }

            if (child instanceof FilteredItem) {
               FilteredItem item = (FilteredItem)child;
               Item entry = child.getEntryItem();
               if (entry == null) {
                  if (!flag) {
                     continue;
                  }
               }

               if (entry.getChildCount() == 3) {
                  if (!flag) {
                     continue;
                  }
               }

               if (tree.checkMethodAccess(entry, column) == 1) {
                  if (!flag) {
                     continue;
                  }
               }
            }

            // Reading the optional flag casts every open child to ReferenceLink.
            if (child.isOpen() && ((ReferenceLink)child).getOptional()) {
               if (!flag) {
                  continue;
               }
            }

            Cell4 result = child.evaluateDetailed(tree, column, cost);
            if (result.isFound()) {
               return result;
            }

            collector.add(child, result);
            if (flag) {
               break;
            }
         }

         return collector.build();
      }
   }

   /**
    * Works like evaluateAll but without the three-child entry check and the optional-link check.
    */
   private Cell4 evaluateFirst2(AuditDetail tree, Column column, CostNode cost) {
      boolean flag = Node3.stateFlags() != null;
      if (column == null) {
         return Cell4.EMPTY;
      } else {
         DecisionCollector collector = new DecisionCollector(cost.getOwner());
         Iterator iterator = this.getVisibleChildren().iterator();

         while(iterator.hasNext()) {
            Node3 child = (Node3)iterator.next();
            if (child.isSee()) {
               if (!flag) {
                  continue;
               }
            }

            if (child instanceof FilteredItem) {
               FilteredItem item = (FilteredItem)child;
               Item entry = child.getEntryItem();
               if (entry == null) {
                  if (!flag) {
                     continue;
                  }
               }

               if (tree.checkMethodAccess(entry, column) == 1) {
                  if (!flag) {
                     continue;
                  }
               }
            }

            Cell4 result = child.evaluateDetailed(tree, column, cost);
            if (result.isFound()) {
               return result;
            }

            collector.add(child, result);
            if (flag) {
               break;
            }
         }

         return collector.build();
      }
   }

   /**
    * Falls back to evaluateFirst2 when the owner's root has no nodes, when this node has flag 8,
    * or when the bus resolves no direct match; a direct match's result is returned marked with
    * level 3.
    */
   private Cell4 evaluateAncestor(AuditDetail tree, Column column, CostNode cost) {
      if (tree.getOwner().getRoot().getNodeCount() == 0) {
         return this.evaluateFirst2(tree, column, cost);
      } else if (column == null) {
         return Cell4.EMPTY;
      } else {
         EventBus bus = tree.getOwner().getBus();
         if (this.hasFlag(8)) {
            return this.evaluateFirst2(tree, column, cost);
         } else {
            Node3 direct = bus.resolve(this, tree, column);
            if (direct == null) {
               return this.evaluateFirst2(tree, column, cost);
            } else {
               Cell4 result = direct.evaluateDetailed(tree, column, cost);
               result = result.withLevel(3);
               return result;
            }
         }
      }
   }

   @Override
   public ItemSet getRules() {
      return this.rules;
   }

   @Override
   public ItemSet getEffectiveRules() {
      return this.effectiveRules;
   }

   /**
    * Adds the rule and drops effective rules. For a LEVEL rule, every rule sharing the text up to
    * and including its first ':' is removed, the new one included, and the text is added back by
    * name. Example: "tier:1" present, adding "tier:2" leaves only "tier:2". Text without ':' gives
    * an empty prefix, so every rule is removed first.
    */
   @Override
   public void addRule(Rule rule) {
      this.rules.add(rule);
      this.effectiveRules.clear();
      boolean flag = Node3.stateFlags() != null;
      String ruleText = rule.getText();
      if (rule.getKind() == RuleKind.LEVEL) {
         int separator = ruleText.indexOf(58);
         String prefix = ruleText.substring(0, separator + 1);
         ArrayList sameLevel = new ArrayList();
         Iterator iterator = this.rules.copyItems().iterator();

         while(true) {
            if (iterator.hasNext()) {
               Rule other = (Rule)iterator.next();
               if (flag) {
                  break;
               }

               if (other.getText().startsWith(prefix)) {
                  sameLevel.add(other);
               }
               continue;
            }

            this.rules.removeAll(sameLevel);
            this.rules.addName(ruleText);
            this.levelName = this.getLevelName2();
            break;
         }

         this.model.addExtra(this.levelName);
      }

      // Every added rule's text is also registered as an option on the topic, whatever its kind.
      this.model.addOption(ruleText);
   }

   @Override
   public void lock() {
      this.locked = true;
   }

   @Override
   public void setProperties(Map<String, String> properties) {
      // Setting properties locks the node first.
      this.lock();
      this.properties = properties;
   }

   @Override
   public boolean isLocked() {
      return this.locked;
   }

   /** Marks the node as one the user made in the editor. */
   public void initialize() {
      this.custom = true;
   }

   public boolean isCustom() {
      return this.custom;
   }

   /** The name without the number that tells the node from its copies. */
   public String getBaseName() {
      // Strips trailing digits only. Example: "node12" gives "node", "a1b2" gives "a1b", and an
      // all-digit name gives an empty string.
      String name = this.getName();
      int end = name.length();
      while (end > 0 && Character.isDigit(name.charAt(end - 1))) end--;
      return name.substring(0, end);
   }

   @Override
   public boolean hasLockedChild() {
      boolean flag = Node3.stateFlags() != null;
      Iterator iterator = this.getVisibleChildren().iterator();

      boolean childLocked;
      Node3 child;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         child = (Node3)iterator.next();
         childLocked = child.isLocked();
         if (flag) {
            return childLocked;
         }
      } while(!childLocked);

      return true;
   }

   @Override
   public Map<String, String> getProperties() {
      // Created on first read so callers always get a map they can write into.
      if (this.properties == null) {
         this.properties = new HashMap();
      }

      return this.properties;
   }

   /**
    * Adds node as a new child unless it already is one. A node whose strategy is not 2 first moves
    * its rules and all children into a group entry named after it, makes that group its only child
    * and switches to strategy 2; node then receives copies of every own rule, the topic's items
    * are invalidated and the change is logged.
    */
   public void replaceWith(Node3 node) {
      boolean flag = Node3.stateFlags() != null;
      if (node.getParent() != this) {
         if (this.getStrategy() != 2) {
            Node3 group = entryOf(this.model, this.getName() + strings[2]);
            group.setText(strings[19]);
            Iterator iterator = this.rules.copyItems().iterator();

            do {
               if (!iterator.hasNext()) {
                  iterator = this.children.iterator();
                  break;
               }

               Rule rule = (Rule)iterator.next();
               group.addRule(rule);
            } while(!flag);

            Node3 child;
            do {
               if (!iterator.hasNext()) {
                  this.children.clear();
                  this.model.addChild(this, group);
                  this.setStrategy(2);
                  break;
               }

               child = (Node3)iterator.next();
               this.model.addChild(group, child);
            } while(!flag);

            this.clearCache();
         }

         Iterator ruleIterator = this.rules.copyItems().iterator();

         do {
            if (!ruleIterator.hasNext()) {
               this.model.addChild(this, node);
               this.model.invalidateItems();
               LogLevel logLevel = LogLevel.INFO;
               String[] table = strings;
               AppLogger.logFormatted(logLevel, table[6], Messages.get(table[24]), this);
               return;
            }

            Rule rule = (Rule)ruleIterator.next();
            node.addRule(rule);
         } while(!flag);

      }
   }

   @Override
   public boolean isReady() {
      // Ready only when the owning topic is a root.
      return this.model.isRoot();
   }

   /**
    * Acts only when node is locked and this node uses strategy 2. With exactly two visible
    * children, the first child's children move up to this node, its entry is removed and the
    * strategy drops to 0; otherwise node is removed from the children. Node's entry is removed
    * either way, and errors are warned and logged.
    */
   public void collapseInto(MapNode node) {
      boolean flag = Node3.stateFlags() != null;

      try {
         if (!node.isLocked()) {
            return;
         }

         if (this.getStrategy() != 2) {
            return;
         }

         removal: {
            if (this.getVisibleChildren().size() == 2) {
               Node3 first = (Node3)this.children.get(0);
               MapNode firstNode = first.asMapNode();
               this.children.clear();
               Iterator iterator = firstNode.children.iterator();

               moved: {
                  while(iterator.hasNext()) {
                     Node3 grandChild = (Node3)iterator.next();
                     this.model.addChild(this, grandChild);
                     if (flag) {
                        break moved;
                     }
                  }

                  this.model.removeEntry(first.getName());
                  this.setStrategy(0);
                  this.clearCache();
               }

               if (!flag) {
                  break removal;
               }
            }

            this.children.remove(node);
         }

         this.clearVisibleChildren();
         this.model.removeEntry(node.getName());
      } catch (Exception e) {
         Checks.warn(strings[26]);
         Logger.log(e);
      }

   }

   /**
    * Strategy 0 always gives mode 0; strategies 1 and 2 give 0 when the target has no inherited
    * roles, else 1 for strategy 1, and for strategy 2 gives 1 on a leaf cost and 2 otherwise. Any
    * other strategy gives 3.
    */
   private int getMode(CostNode cost) {
      switch(this.getStrategy()) {
      case 0:
         return 0;
      case 1:
         return cost.getTarget().hasNoInheritedRoles() ? 0 : 1;
      case 2:
         if (cost.getTarget().hasNoInheritedRoles()) {
            return 0;
         } else {
            return cost.isLeaf() ? 1 : 2;
         }
      default:
         return 3;
      }
   }

   /**
    * Returns the text after the first ':' of the first rule that has one past position 0, or an
    * empty string. Example: "tier:gold" gives "gold"; ":gold" is skipped.
    */
   private String getLevelName2() {
      boolean flag = Node3.stateFlags() != null;
      Iterator iterator = this.rules.copyItems().iterator();

      while(iterator.hasNext()) {
         String ruleText = ((Rule)iterator.next()).getText();
         if (flag) {
            return ruleText;
         }

         int separator = ruleText.indexOf(58);
         if (separator > 0) {
            return ruleText.substring(separator + 1);
         }
      }

      return "";
   }

   public String getLevelName() {
      return this.levelName;
   }

   @Override
   public void clearChildrenCache() {
      this.clearVisibleChildren();
   }

   /**
    * Only unlinks the child; its topic entry stays, unlike removeChildNode.
    */
   @Override
   public void removeChild(Node3 child) {
      if (child != null) {
         this.children.remove(child);
         this.clearVisibleChildren();
      }
   }

   @Override
   public void collectDetached(List<Node3> detached) {
      boolean flag = Node3.stateFlags() != null;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Node3 child = (Node3)iterator.next();
         if (child instanceof ReferenceLink) {
            ReferenceLink link = (ReferenceLink)child;
            if (this.model.getEntry(link.getKey()) == null) {
               detached.add(child);
            }
         }

         if (flag) {
            break;
         }
      }
   }

   /**
    * Inserts node just after this node, skipping past restricted siblings that follow it. Example:
    * siblings [this, R1 restricted, X] put node at index 2, before X. The node takes this node's
    * index, is marked critical when it has descendants, and the topic is notified.
    */
   public void insertAfter(Node3 node) {
      boolean flag = Node3.stateFlags() != null;

      try {
         MapNode parent = this.getParent().asMapNode();
         List siblings = parent.children;
         int index = siblings.indexOf(this);

         int count;
         while(true) {
            if (index + 1 < siblings.size()) {
               count = ((Node3)siblings.get(index + 1)).isRestricted() ? 1 : 0;
               if (flag) {
                  break;
               }

               if (count != 0) {
                  ++index;
                  continue;
               }
            }

            siblings.add(index + 1, node);
            parent.clearVisibleChildren();
            node.setParent(parent);
            node.setIndex(this.getIndex());
            count = node.getDescendants().size();
            break;
         }

         if (count > 0) {
            node.setImportance(Priority.CRITICAL);
         }

         this.model.notifyChanged();
         LogLevel logLevel = LogLevel.INFO;
         String[] table = strings;
         AppLogger.logFormatted(logLevel, table[20], Messages.get(table[15]), node);
      } catch (Exception e) {
         Checks.warn(strings[13]);
         Logger.log(e);
      }

   }

   /**
    * Removes the child's topic entry as well as the child itself; failures are warned and logged.
    */
   public void removeChildNode(Node3 child) {
      try {
         this.model.removeEntry(child.getName());
         this.children.remove(child);
         this.clearVisibleChildren();
      } catch (Exception e) {
         Checks.warn(strings[8]);
         Logger.log(e);
      }

   }

   /**
    * Keys with an empty filter list are ignored, so every stored path has at least one item.
    */
   public void addCondition(CacheKey key) {
      if (!key.getFilters().isEmpty()) {
         this.conditions.add(key);
      }

   }

   /**
    * Collects the last filter item of each condition path; the set removes duplicates, and an
    * immutable empty set is returned when there are no conditions.
    */
   public Set<Item> getConditionTargets() {
      boolean flag = Node3.stateFlags() != null;
      if (this.conditions.isEmpty()) {
         return Collections.emptySet();
      } else {
         HashSet targets = new HashSet();
         Iterator iterator = this.conditions.iterator();

         while(iterator.hasNext()) {
            CacheKey key = (CacheKey)iterator.next();
            List filters = key.getFilters();
            if (filters.size() > 0) {
               targets.add(filters.get(filters.size() - 1));
            }

            if (flag) {
               break;
            }
         }

         return targets;
      }
   }

}
