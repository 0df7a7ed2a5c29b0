/*
 * Models one path through a tree of SlotEntry nodes, where a root is made by create() from a
 * ProfileStore and each child is made through createChildren(), copies its parent's per-depth
 * arrays and adds one step for its TreeNode3 link and ValueHolder key. Roots and children share
 * the parent's key, modifiers and table, and each parent keeps a list of the children built from
 * it. Only non-root lineages hold per-column values, in three maps, which writeTo() serializes
 * from the root down and load() reads back into an ElementNode chain. The estimate and score
 * methods recurse over depth, starting from the root's ScoreVector entry and folding in one
 * LinkScorer estimate per step.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Lineage
{
  private static int counter = 0;
  /**
   * Each instance takes the next value of the shared static counter, so serials rise in creation
   * order across all lineages.
   */
  private final int serial = counter++;
  private final Session owner;
  /**
   * Per-depth arrays: index 0 is the root and the last index is this lineage, so each array's
   * length is the depth.
   */
  private final SlotEntry[] nodes;
  /**
   * The root's slot 0 is null because a root has no incoming link.
   */
  private final TreeNode3[] links;
  /**
   * Slot 0 is null for the root; each child slot holds the key of the ValueHolder used to create
   * that step.
   */
  private final Account[] keys;
  private final Lineage parent;
  private final TreeNode3 link;
  private final Ability key;
  private final SlotEntry node;
  private final Set<SkillNode> modifiers;
  private final ProfileStore table;
  private final List<Lineage> children = new ArrayList<>();
  private final ValueHolder branch;
  private final CallKey state;
  private final NodePath trail;
  private LedgerManager view;
  private final Collection<LayoutModel> listeners = new HashSet<>();
  /**
   * The three value maps are filled only on non-root lineages, because every setter returns early
   * when parent is null.
   */
  private final Map<Column, FirstValue> firstValues = new HashMap<>();
  private final Map<Column, SecondValue> secondValues = new HashMap<>();
  private final Map<Column, ThirdValue> thirdValues = new HashMap<>();
  /**
   * The default maps are declared here but this class does not read or write them.
   */
  private final Map<Column, FirstValue> firstDefaults = new HashMap<>();
  private final Map<Column, SecondValue> secondDefaults = new HashMap<>();
  private final Map<Column, ThirdValue> thirdDefaults = new HashMap<>();
  private static final String[] strings;
  
  // Builds the string table from the encoded literals, in two segments with different keys.
  static
  {
    String[] table = new String[21];
    int index = 0;
    String str = "";
    int length = str.length();
    int count = 2;
    int pos = -1;
    int seed = 78;
    int phase = -1;
    while (length > 0)
    {
      pos++;
      String part = str.substring(pos, pos + count);
      char[] chars = part.toCharArray();
      int at = 0;
      do
      {
        chars[at] = (char)(chars[at] ^ (seed ^ rotate(at)));
        at++;
      } while (at < chars.length);
      table[index++] = new String(chars).intern();
      if ((pos += count) < length)
      {
        count = str.charAt(pos);
        continue;
      }
      if (phase == 0) {
        break;
      }
      str = "";
      length = str.length();
      count = 6;
      pos = -1;
      seed = 121;
      phase = 0;
    }
    strings = table;
  }
  
  /**
   * Gives the value mixed into each character of the static initializer, cycling through seven
   * values by position; remainder 6, and any negative remainder, falls through to the last return.
   */
  private static int rotate(int i)
  {
    switch (i % 7)
    {
    case 0: 
      return 41;
    case 1: 
      return 97;
    case 2: 
      return 51;
    case 3: 
      return 31;
    case 4: 
      return 88;
    case 5: 
      return 19;
    }
    return 12;
  }
  
  /**
   * Returns null, without throwing, when the settings hold no source data for the ability or when
   * building fails; a failure is logged first.
   */
  public static Lineage create(Ability classNode, SlotEntry node)
  {
    try
    {
      ProfileStore store = Registry.getSettings().getSourceData(classNode);
      if (store == null) {
        return null;
      }
      return new Lineage(classNode, node, store);
    }
    catch (Exception e)
    {
      Logger.log(e);
    }
    return null;
  }
  
  /**
   * Builds one child per TreeNode3 from the scorer, all sharing the same holder and node; each
   * constructor already registers its child with the parent, so children made before a failure
   * remain in the parent's list even though the method then logs and returns null.
   */
  public static List<Lineage> createChildren(Lineage parent, ChannelLink scorer, ValueHolder holder, SlotEntry node)
  {
    String context = SlotEntry.getContext();
    try
    {
      List<Lineage> list = new ArrayList<>();
      for (TreeNode3 child : scorer.getChildren())
      {
        try
        {
          if (context != null) {
            return list;
          }
          list.add(new Lineage(parent, child, holder, node));
        }
        catch (Exception e)
        {
          throw e;
        }
      }
      return list;
    }
    catch (Exception e)
    {
      Logger.log(e);
    }
    return null;
  }
  
  /**
   * Root constructor: depth is 1, only the node slot is filled, and branch and link stay null,
   * which is what many methods test to recognise a root.
   */
  private Lineage(Ability classNode, SlotEntry node, ProfileStore store)
  {
    this.owner = node.owner;
    this.key = classNode;
    this.modifiers = node.getTags();
    this.table = store;
    this.parent = null;
    this.link = null;
    this.node = node;
    this.branch = null;
    this.state = new CallKey(node);
    this.trail = new NodePath(node);
    this.links = new TreeNode3[1];
    this.links[0] = null;
    this.keys = new Account[1];
    this.keys[0] = null;
    this.nodes = new SlotEntry[1];
    this.nodes[0] = node;
  }
  
  /**
   * Child constructor: the key, modifiers and table come from the parent, and the CallKey and
   * NodePath are built by extending the parent's.
   */
  private Lineage(Lineage parent, TreeNode3 link, ValueHolder holder, SlotEntry node)
  {
    this.owner = node.owner;
    this.key = parent.key;
    this.modifiers = parent.modifiers;
    this.table = parent.table;
    this.parent = parent;
    this.link = link;
    this.branch = holder;
    this.state = new CallKey(parent.state, holder.getKey(), node);
    this.trail = new NodePath(parent.trail, node);
    this.node = node;
    // The child is registered with the parent and handed to the channel settings before its own
    // per-depth arrays are assigned.
    parent.addChild(this);
    node.owner.getChannel(node.getKind()).getSettings().applyTo(this);
    parent.verifyKey(getBranchKey());
    // For example, a parent of depth 2 gives a child of depth 3: slots 0 and 1 are copied and slot
    // 2 gets this link, key and node.
    int depth = parent.getDepth() + 1;
    this.links = new TreeNode3[depth];
    System.arraycopy(parent.links, 0, this.links, 0, parent.getDepth());
    this.links[(depth - 1)] = link;
    this.keys = new Account[depth];
    System.arraycopy(parent.keys, 0, this.keys, 0, parent.getDepth());
    this.keys[(depth - 1)] = holder.getKey();
    this.nodes = new SlotEntry[depth];
    System.arraycopy(parent.nodes, 0, this.nodes, 0, parent.nodes.length);
    this.nodes[(depth - 1)] = node;
  }
  
  /**
   * Checks only when called on a root: it logs a message if the root's table has no entry for the
   * given account under the node kind's user; it never throws for a missing entry.
   */
  private void verifyKey(Account account)
  {
    try
    {
      if (this.parent != null) {
        return;
      }
      ScoreVector score = (ScoreVector)this.table.getValues(Registry.getUser(this.node.kind)).get(account);
      if (score == null) {
        Logger.log(strings[18], account);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public int getSerial()
  {
    return this.serial;
  }
  
  private void addChild(Lineage child)
  {
    this.children.add(child);
  }
  
  /**
   * Walks up the parent chain comparing by identity, so only the same SlotEntry instance matches,
   * not an equal one.
   */
  public boolean containsNode(SlotEntry other)
  {
    try
    {
      if (this.node == other) {
        return true;
      }
      if (this.parent != null) {
        return this.parent.containsNode(other);
      }
      return false;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * If building the path fails, the error is logged and a fixed fallback string from the table is
   * returned.
   */
  @Override
  public String toString()
  {
    try
    {
      StringBuilder builder = new StringBuilder();
      appendPath(builder);
      return builder.toString();
    }
    catch (Exception e)
    {
      Logger.log(e);
    }
    return strings[16];
  }
  
  /**
   * Recurses to the root first, so names appear root-first; each link name is followed by a
   * separator, and the root adds nothing because it has no link. Exceptions are wrapped in a
   * RuntimeException.
   */
  private void appendPath(StringBuilder builder)
  {
    try
    {
      try
      {
        if (this.parent != null) {
          this.parent.appendPath(builder);
        }
        if (this.link != null) {
          builder.append(this.link.getNodeName()).append(strings[0]);
        }
      }
      catch (Exception e)
      {
        throw e;
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }
  
  public SlotEntry getNode()
  {
    return this.node;
  }
  
  /**
   * Unlike appendPath, puts the separator before each link name; the root contributes nothing and
   * is where the recursion stops.
   */
  public void buildPath(StringBuilder builder)
  {
    try
    {
      if (this.parent == null) {
        return;
      }
      this.parent.buildPath(builder);
      builder.append(strings[15]).append(this.link.getNodeName());
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public TreeNode3 getLink()
  {
    return this.link;
  }
  
  public Lineage getParent()
  {
    return this.parent;
  }
  
  /**
   * On a root this ignores the call; an empty value removes any stored value for the column, so
   * empty values are not kept in the map.
   */
  void setFirstValue(Column column, FirstValue value)
  {
    try
    {
      String context = SlotEntry.getContext();
      if (this.parent == null) {
        return;
      }
      if (value.isEmpty())
      {
        this.firstValues.remove(column);
        if (context == null) {
          return;
        }
      }
      this.firstValues.put(column, value);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  void setSecondValue(Column column, SecondValue value)
  {
    try
    {
      String context = SlotEntry.getContext();
      if (this.parent == null) {
        return;
      }
      if (value.isEmpty())
      {
        this.secondValues.remove(column);
        if (context == null) {
          return;
        }
      }
      this.secondValues.put(column, value);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  void setThirdValue(Column column, ThirdValue value)
  {
    try
    {
      String context = SlotEntry.getContext();
      if (this.parent == null) {
        return;
      }
      if (value.isEmpty())
      {
        this.thirdValues.remove(column);
        if (context == null) {
          return;
        }
      }
      this.thirdValues.put(column, value);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * An absent column yields FirstValue.EMPTY, never null; the second and third getters instead
   * return null on a root, which writeEntries checks for.
   */
  FirstValue getFirstValue(Column column)
  {
    try
    {
      if (this.parent == null) {
        return FirstValue.EMPTY;
      }
      FirstValue value = this.firstValues.get(column);
      if (value == null) {
        return FirstValue.EMPTY;
      }
      return value;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  SecondValue getSecondValue(Column column)
  {
    try
    {
      if (this.parent == null) {
        return null;
      }
      SecondValue value = this.secondValues.get(column);
      if (value == null) {
        return SecondValue.EMPTY;
      }
      return value;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  ThirdValue getThirdValue(Column column)
  {
    try
    {
      if (this.parent == null) {
        return null;
      }
      ThirdValue value = this.thirdValues.get(column);
      if (value == null) {
        return ThirdValue.EMPTY;
      }
      return value;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public ProfileStore getTable()
  {
    return this.table;
  }
  
  public Account getBranchKey()
  {
    try
    {
      if (this.branch == null) {
        return null;
      }
      return this.branch.getKey();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public Ability getOwnerKey()
  {
    return this.key;
  }
  
  /**
   * Creates the LedgerManager on the first call and caches it; the session passed on later calls
   * is ignored.
   */
  public LedgerManager getView(Session session)
  {
    try
    {
      if (this.view == null) {
        this.view = new LedgerManager(session, this);
      }
      return this.view;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public ValueHolder getBranch()
  {
    return this.branch;
  }
  
  public void addListeners(Collection<LayoutModel> collection)
  {
    this.listeners.addAll(collection);
  }
  
  /**
   * Writes nothing for a root; otherwise it opens one object holding the node kind and the ability
   * name, then the entries of every level of the path.
   */
  public void writeTo(TagWriter writer, boolean display)
  {
    try
    {
      if (this.parent == null) {
        return;
      }
      writer.startObject(strings[8]);
      writer.writeObject(strings[2], this.node.kind);
      writer.writeObject(strings[1], this.key.getName());
      writeEntries(writer, display);
      writer.endObject();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * Recurses to the parent before writing, so entries come out root first and the object for this
   * lineage is last. Each entry object is opened and closed around its name, branch key and any
   * non-empty column values.
   */
  private void writeEntries(TagWriter writer, boolean display)
  {
    try
    {
      String context = SlotEntry.getContext();
      if (this.parent != null) {
        this.parent.writeEntries(writer, display);
      }
      writer.startObject(strings[6]);
      writer.writeObject(strings[4], this.node.displayName(display));
      if (this.branch != null) {
        writer.writeObject("", this.branch.getKey().getKey());
      }
      // The root's first value is EMPTY and its second and third are null, so the checks below
      // skip all of them.
      for (Column column : this.node.owner.getSchema().getColumns())
      {
        FirstValue first = getFirstValue(column);
        if (context != null) {
          return;
        }
        if ((first != null) && (!first.isEmpty()))
        {
          writer.startObject(strings[3]);
          writer.writeObject(strings[17], column.displayName(display));
          writer.writeObject("", first);
          writer.endObject();
        }
        SecondValue second = getSecondValue(column);
        if ((second != null) && (!second.isEmpty()))
        {
          writer.startObject(strings[12]);
          writer.writeObject(strings[17], column.displayName(display));
          writer.writeObject("", second);
          writer.endObject();
        }
        ThirdValue third = getThirdValue(column);
        if ((third != null) && (!third.isEmpty()))
        {
          writer.startObject(strings[11]);
          writer.writeObject(strings[17], column.displayName(display));
          writer.writeObject("", third);
          writer.endObject();
        }
        if (context != null) {
          break;
        }
      }
      writer.closeObject(strings[6]);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * Reads a saved lineage, returning without recording when the kind cannot be parsed or the root
   * name attribute is missing.
   */
  public static void load(Session session, Node element)
  {
    try
    {
      String context = SlotEntry.getContext();
      String kindName = element.getAttribute(strings[10]);
      Category3 kind = SlotEntry.parseKind(kindName);
      if (kind == null) {
        return;
      }
      String rootName = element.getAttribute(strings[19]);
      if (rootName == null) {
        return;
      }
      RuleIndex index = session.getChannel(kind).getSettings();
      ElementNode root = null;
      ElementNode current = null;
      for (Object item : element.getElementsByName(strings[14]))
      {
        Node child = (Node)item;
        String name = child.getAttribute(strings[5]);
        String value = child.getAttribute("");
        if (context != null) {
          return;
        }
        // The first element only opens the root; its entries are not read.
        if (root == null)
        {
          root = new ElementNode(rootName, name);
          current = root;
          if (context == null) {
            continue;
          }
        }
        // Each later element is chained onto the previous one, so the document order of the
        // elements gives the path order.
        current = new ElementNode(current, name, value);
        for (Node entry : child.getElementsByNames(new String[] { strings[20], strings[7], strings[9] }))
        {
          Column column = EntryFactory.create(session, entry.getAttribute(strings[13]));
          if (context != null) {
            break;
          }
          // A column the factory cannot resolve aborts the whole load, and index.record is then
          // never reached.
          if (column == null) {
            return;
          }
          // The first value type is matched case-sensitively, while the other two types ignore
          // case.
          if (entry.getNodeName().equals(strings[3]))
          {
            FirstValue first = FirstValue.parse(entry.getAttribute(""));
            if (!first.isEmpty()) {
              current.putFirstValue(column, first);
            }
          }
          if (entry.getNodeName().equalsIgnoreCase(strings[12]))
          {
            SecondValue second = SecondValue.parse(entry.getAttribute(""));
            if (!second.isEmpty()) {
              current.putSecondValue(column, second);
            }
          }
          if (entry.getNodeName().equalsIgnoreCase(strings[11]))
          {
            ThirdValue third = ThirdValue.parse(entry.getAttribute(""));
            if (!third.isEmpty()) {
              current.putThirdValue(column, third);
            }
          }
          if (context != null) {
            break;
          }
        }
        if (context != null) {
          break;
        }
      }
      // If no elements were found, root is still null when it is passed here.
      index.record(root);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * Works on a copy of the node's links, so removing this lineage's own link does not change the
   * node; remove drops only one occurrence.
   */
  public Collection<TreeNode3> getSiblings()
  {
    try
    {
      Collection siblings = this.node.getLinks();
      siblings = new ArrayList(siblings);
      if (this.link != null) {
        siblings.remove(this.link);
      }
      return siblings;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * Multiplies (1 + level/100) over all modifiers; for levels 20 and -50 the result is 1.2 × 0.5 =
   * 0.6. A level of -100 or less makes the result 0 at once.
   */
  public float getMultiplier()
  {
    try
    {
      String context = SlotEntry.getContext();
      float f = 1.0F;
      for (SkillNode modifier : this.modifiers)
      {
        int level = modifier.getLevel();
        if (level <= -100) {
          return 0.0F;
        }
        f *= (1.0F + level / 100.0F);
        if (context != null) {
          break;
        }
      }
      return f;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public int getDepth()
  {
    return this.nodes.length;
  }
  
  /**
   * Any negative index, not only -1, returns the last node, so -2 does not count back from the
   * end.
   */
  public SlotEntry getNodeAt(int index)
  {
    try
    {
      if (index < 0) {
        return this.nodes[(this.nodes.length - 1)];
      }
      return this.nodes[index];
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public TreeNode3 getLinkAt(int index)
  {
    try
    {
      if (index < 0) {
        return this.links[(this.links.length - 1)];
      }
      return this.links[index];
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public SlotEntry getRootNode()
  {
    return getNodeAt(0);
  }
  
  /**
   * A negative index counts from the end. Index 0 is the root's ScoreVector cost for the branch
   * key, or 0 if there is no entry. Each step multiplies the previous result by sqrt(index-1),
   * which undoes the earlier division, so in effect result(k) = min(cost, L1..Lk)/sqrt(k); with
   * cost 4, L1 = 9 and L2 = 1, result(1) = 4 and result(2) = 1/sqrt(2) ≈ 0.707.
   */
  public double estimateAt(int index)
  {
    try
    {
      if (index < 0) {
        index = getDepth() + index;
      }
      if (index == 0)
      {
        ScoreVector score = (ScoreVector)this.table.getValues(Registry.getUser(this.node.kind)).get(getBranchKey());
        if (score == null) {
          return 0.0D;
        }
        return score.getCost();
      }
      double estimate = estimateAt(index - 1);
      if (index > 1) {
        estimate *= Math.sqrt(index - 1);
      }
      return Math.min(estimate, LinkScorer.estimate(getLinkAt(index), this.key, getBranchKey())) / Math.sqrt(index);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * A null or ANY column falls back to estimateAt. Otherwise each step's link estimate d2 is
   * reduced by the column-specific estimate d1 when d1 is positive; for example d1 = 0.25 and d2 =
   * 8 give 6, which then takes part in the same minimum and square-root scaling as estimateAt.
   */
  double estimateAtKey(int index, Column column)
  {
    try
    {
      if (index < 0) {
        index = getDepth() + index;
      }
      if ((column == null) || (column == Column.ANY)) {
        return estimateAt(index);
      }
      if (index == 0)
      {
        ScoreVector score = (ScoreVector)this.table.getValues(Registry.getUser(this.node.kind)).get(getBranchKey());
        if (score == null) {
          return 0.0D;
        }
        return score.getCost();
      }
      double estimate = estimateAtKey(index - 1, column);
      if (index > 1) {
        estimate *= Math.sqrt(index - 1);
      }
      TreeNode3 step = getLinkAt(index);
      double d1 = LinkScorer.estimate(this.node.getKind(), step, getBranchKey(), column);
      double d2 = LinkScorer.estimate(step, this.key, getBranchKey());
      if (d1 > 0.0D) {
        d2 *= (1.0D - d1);
      }
      return Math.min(estimate, d2) / Math.sqrt(index);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * Same recursion as estimateAt, but the base is the item's level in the root ScoreVector divided
   * by 100 (level 50 gives 0.5), and each step uses the item-specific link estimate.
   */
  public double scoreAt(NamedItem item, int index)
  {
    try
    {
      if (index < 0) {
        index = getDepth() + index;
      }
      if (index == 0)
      {
        ScoreVector score = (ScoreVector)this.table.getValues(Registry.getUser(this.node.kind)).get(getBranchKey());
        if (score == null) {
          return 0.0D;
        }
        return score.getLevel(item) / 100.0D;
      }
      double result = scoreAt(item, index - 1);
      if (index > 1) {
        result *= Math.sqrt(index - 1);
      }
      return Math.min(result, LinkScorer.estimate(getLinkAt(index), this.key, getBranchKey(), item)) / Math.sqrt(index);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  /**
   * Combines the scoreAt recursion with the column adjustment of estimateAtKey; a null or ANY
   * column delegates to scoreAt with the index already resolved.
   */
  double scoreAtKey(NamedItem item, int index, Column column)
  {
    try
    {
      if (index < 0) {
        index = getDepth() + index;
      }
      if ((column == null) || (column == Column.ANY)) {
        return scoreAt(item, index);
      }
      if (index == 0)
      {
        ScoreVector score = (ScoreVector)this.table.getValues(Registry.getUser(this.node.kind)).get(getBranchKey());
        if (score == null) {
          return 0.0D;
        }
        return score.getLevel(item) / 100.0D;
      }
      double result = scoreAtKey(item, index - 1, column);
      if (index > 1) {
        result *= Math.sqrt(index - 1);
      }
      TreeNode3 step = getLinkAt(index);
      double d1 = LinkScorer.estimate(this.node.getKind(), step, getBranchKey(), column);
      double d2 = LinkScorer.estimate(step, this.key, getBranchKey(), item);
      if (d1 > 0.0D) {
        d2 *= (1.0D - d1);
      }
      return Math.min(result, d2) / Math.sqrt(index);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
}
