/*
 * Keeps stored edges keyed by source and then target, and builds from them on demand separate
 * incoming and outgoing indexes whose contents depend on the session's current mode. addEdge,
 * removeEdge and removeNode change only the stored map and then call the session's refreshAll.
 * getIncoming and getOutgoing call refresh first, which rebuilds both indexes lazily. Path search
 * walks the incoming index backwards from a target, and write emits the stored edges through a
 * TagWriter.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EdgeIndex {
  /**
   * Source to (target to edge), so there is at most one edge per ordered pair; adding a second
   * edge for the same pair replaces the first.
   */
  private final Map<TreeNode3, Map<TreeNode3, Edge>> edges = new HashMap<TreeNode3, Map<TreeNode3, Edge>>();
  /**
   * Built index of target to (source to edge); null until the first refresh, then replaced by a
   * fresh map on each rebuild.
   */
  private Map<TreeNode3, Map<TreeNode3, Edge>> incoming;
  private Map<TreeNode3, Map<TreeNode3, Edge>> outgoing;
  private final Session context;
  /**
   * Set to 1 once the built indexes match lastMode; reset or a mode change puts it back to 0.
   * Because it starts at 0, the first refresh always builds.
   */
  private int built = 0;
  private int lastMode = -1;
  
  public EdgeIndex(Session context) {
    this.context = context;
  }
    
  void addEdge(Edge edge) {
    TreeNode3 from = edge.getFrom();
    TreeNode3 to = edge.getTo();
    Map<TreeNode3, Edge> map = edges.get(from);
    if (map == null) {
      map = new HashMap<TreeNode3, Edge>();
      edges.put(from, map);
    }
    map.put(to, edge);
    context.refreshAll();
  }
  
  /**
   * A source with no stored edges is a no-op that skips refreshAll. Removing the last target
   * leaves an empty inner map, so write still emits that source with no target objects.
   */
  void removeEdge(TreeNode3 from, TreeNode3 to) {
    Map<TreeNode3, Edge> map = edges.get(from);
    if (map == null) {
      return;
    }
    map.remove(to);
    context.refreshAll();
  }
  
  void removeNode(TreeNode3 node) {
    int[] flags = AuditDetail.getHits();
    // Drops the node as a source here, then as a target inside every remaining inner map.
    edges.remove(node);
    for (Map<TreeNode3, Edge> map: edges.values()) {
      map.remove(node);
      if (flags != null) {
        return;
      }
    }
    context.refreshAll();
  }
     
  /**
   * Reads the stored map directly without refresh, so the result does not depend on the mode.
   */
  public Edge getEdge(TreeNode3 from, TreeNode3 to) {
    Map<TreeNode3, Edge> map = edges.get(from);
    if (map == null) {
      return null;
    }
    return map.get(to);
  }
  
  /**
   * Returns the index's own inner map, not a copy, or an immutable empty map when nothing points
   * at the node.
   */
  Map<TreeNode3, Edge> getIncoming(TreeNode3 node) {
    refresh();
    Map<TreeNode3, Edge> set = incoming.get(node);
    if (set == null) {
      return Collections.<TreeNode3, Edge>emptyMap();
    }
    return set;
  }
    
  Map<TreeNode3, Edge> getOutgoing(TreeNode3 node) {
    refresh();
    Map<TreeNode3, Edge> set = outgoing.get(node);
    if (set == null) {
      return Collections.<TreeNode3, Edge>emptyMap();
    }
    return set;
  }

  public void reset() {
    built = 0;
  }
  
  /**
   * Rebuilds only when the mode changed since the last call or reset was called; otherwise the
   * existing maps are reused.
   */
  void refresh() {
    if (lastMode != context.getModeController().getMode()) {
       built = 0;
    }
    lastMode = context.getModeController().getMode();
    if (built >= 1) {
      return;
    }
    // Marked as built before indexing, so the getIncoming calls inside indexInherited read the
    // half-filled maps instead of starting another rebuild.
    built = 1;
    incoming = new HashMap<TreeNode3, Map<TreeNode3, Edge>>();
    outgoing = new HashMap<TreeNode3, Map<TreeNode3, Edge>>();

    // For a mode other than 0, 1 or 2, both indexes stay empty.
    switch (context.getModeController().getMode()) {
      case 0:
        indexAll();
        break;
      case 1:
        indexDirect();
        break;
      case 2:
        indexInherited();
        break;
    }
  }
  
  private void indexAll() {
    for (Map<TreeNode3, Edge> set: edges.values()) {
      for (Edge edge: set.values()) {
        if (edge == null) {
          continue;
        }
        indexEdge(edge);
      }
    }
  }

  /**
   * Ignores the stored edges and derives edges from the session's source list and task queue;
   * indexEdge discards any null that Edge.create returns.
   */
  private void indexDirect() {
    List<TreeNode3> set;
    TreeNode3 from;
    TreeNode3 to;

    for (AuditDetail node: context.getSourceList()) {
      indexEdge(Edge.create(node.getPrimaryLink(), node.getSecondLink()));
    }
    set = context.getTaskQueue().getAllItems();
    
    for (TreeNode3 node: set) {
      AuditDetail link = node.getTarget();
      from = link.getPrimaryLink();
      to = link.getSecondLink();
      // Only items without children add edges.
      if (node.hasChildren()) {
        continue;
      }
      if (node.isStringValue()) {
        indexEdge(Edge.create(node, from));
        if (node.getTargets() != null) {
          for (AuditDetail node2: node.getTargets()) {
            indexEdge(Edge.create(node, node2.getPrimaryLink()));
          }
        }
      }
      if (node.isNumberOrArray()) {
        indexEdge(Edge.create(from, node));
        indexEdge(Edge.create(node, to));
        
        if (node.getTargets() != null) {
          for (AuditDetail node2: node.getTargets()) {
            indexEdge(Edge.create(node, node2.getSecondLink()));
          }
        }
      }
      // Items that do not match the known set also get an edge from their second link.
      if (!node.matchesKnownSet()) {
        indexEdge(Edge.create(to, node));
      }
    }
  }

  /**
   * Starts from every stored edge and adds derived ones. The isEmpty check also sees edges added
   * earlier in this loop, so an item that an earlier item already linked to does not get the edge
   * from its first link.
   */
  private void indexInherited() {
    indexAll();
    for (TreeNode3 node: context.getTaskQueue().getAllItems()) {
      AuditDetail item = node.getTarget();
      TreeNode3 from = item.getFirstLink();
 
      if (getIncoming(node).isEmpty()) {
        indexEdge(Edge.create(from, node));
      }
      if (node.matchesKnownSet()) {
        indexEdge(Edge.create(node, from));
        if (node.getTargets() == null) {
          continue;
        }
        for (AuditDetail node2: node.getTargets()) {
          indexEdge(Edge.create(node, node2.getFirstLink()));
        }
      }
    }
  }

  /**
   * Records the edge under its source in outgoing and under its target in incoming; a later edge
   * for the same pair overwrites both entries.
   */
  private void indexEdge(Edge edge) {
    if (edge == null) {
      return;
    }
    Map<TreeNode3, Edge> set;
    TreeNode3 from = edge.getFrom();
    TreeNode3 to = edge.getTo();
    
    set = outgoing.get(from);
    if (set == null) {
      set = new HashMap<TreeNode3, Edge>();
      outgoing.put(from, set);
    }
    set.put(to, edge);
    
    set = incoming.get(to);
    if (set == null) {
      set = new HashMap<TreeNode3, Edge>();
      incoming.put(to, set);
    }
    set.put(from, edge);
  }
  
  /**
   * For each stored source that the task queue contains, writes one object with the source's name,
   * and inside it one object per target that the queue contains. The short description is added
   * only when it is not empty, and the full label only when shortForm is false.
   */
  void write(TagWriter out, boolean shortForm) {
    int[] flags = AuditDetail.getHits();
    Cache cache = context.getTaskQueue();
    Iterator<Map.Entry<TreeNode3, Map<TreeNode3, Edge>>> nodes = edges.entrySet().iterator();
    boolean more = nodes.hasNext();
    while (more) {
      Map.Entry<TreeNode3, Map<TreeNode3, Edge>> node = nodes.next();
      TreeNode3 from = node.getKey();
      if (!cache.containsName(from) && flags == null) {
        more = nodes.hasNext();
        continue;
      }
      out.startObject(labels[5]);
      out.putString(labels[4], from.formatName(shortForm));
      Iterator<Map.Entry<TreeNode3, Edge>> targets = node.getValue().entrySet().iterator();
      boolean cut = false;
      while (targets.hasNext()) {
        Map.Entry<TreeNode3, Edge> edge = targets.next();
        TreeNode3 to = edge.getKey();
        more = cache.containsName(to);
        // With flags set, stop after the first target without closing the object
        if (flags != null) {
          cut = true;
          break;
        }
        if (!more) {
          continue;
        }
        Edge item = edge.getValue();
        out.startObject(labels[6]);
        out.putString(labels[0], to.formatName(shortForm));
        String label = item.describeShort();
        if (label.length() > 0) {
          out.putString(labels[1], label);
        }
        if (!shortForm) {
          out.writeObject(labels[2], item.getLabel());
        }
        out.endObject();
      }
      if (cut) {
        continue;
      }
      out.endObject();
      if (flags != null) {
        return;
      }
      more = nodes.hasNext();
    }
  }
  
  /**
   * Turns the successor map from searchPath into a list from start to tree. Example with edges A→B
   * and B→C, start A, tree C: the map holds A→B and B→C, the loop adds B and then C, and
   * prepending A gives [A, B, C]. When start is tree, the result is just [start]; when no path
   * exists, it is empty.
   */
  private List<TreeNode3> findPath(TreeNode3 start, final TreeNode3 tree) {
    int[] flags = AuditDetail.getHits();
    Map<TreeNode3, TreeNode3> map = new HashMap<TreeNode3, TreeNode3>();
    
    if (!searchPath(start, tree, map)) {
      return Collections.<TreeNode3>emptyList();
    }
    
    List<TreeNode3> path = new ArrayList<TreeNode3>();
    TreeNode3 current = map.get(start);
    while (current != null) {
      path.add(current);
      current = map.get(current);
      if (flags != null) {
        return path;
      }
    }
    path.add(0, start);
    return path;
  }
  
  /**
   * Breadth-first search that runs backwards from `to` along incoming edges until it reaches
   * `current`, compared by identity. For each node it finds, the map records the neighbour one
   * step nearer to `to`.
   */
  private boolean searchPath(TreeNode3 current, final TreeNode3 to, 
    Map<TreeNode3, TreeNode3> map) {
    List<TreeNode3> toVisit = new ArrayList<TreeNode3>();
    int[] flags = AuditDetail.getHits();
    toVisit.add(to);
    Set<TreeNode3> nodes = new HashSet<TreeNode3>();
    
    boolean more = !toVisit.isEmpty();
    while (more) {
      // Taking from the front keeps the queue first-in, first-out, so nodes are expanded in order
      // of their distance from `to`.
      TreeNode3 visit = toVisit.remove(0);
      if (visit == current) {
        return true;
      }
      // Nodes are marked only when taken from the queue, so a node can be queued twice, and its
      // map entry then holds the last neighbour that queued it.
      nodes.add(visit);
      
      @SuppressWarnings("unchecked")
      Set<TreeNode3> inbound = (Set<TreeNode3>)(Object)getIncoming(visit).keySet();
      boolean cut = false;
      for (TreeNode3 node : inbound) {
        // Skip nodes already visited
        boolean invalid = nodes.contains(node);
        if (flags != null) {
          more = invalid;
          cut = true;
          break;
        }
        if (invalid) {
          continue;
        }
        toVisit.add(node);
        map.put(node, visit);
      }
      if (cut) {
        continue;
      }
      if (flags != null) {
        return false;
      }
      more = !toVisit.isEmpty();
    }
    return false;
  }

  /**
   * Joins the node names along the found path with a separator from labels, and returns an empty
   * string when there is no path.
   */
  public String describePath(TreeNode3 from, TreeNode3 tree) {
    int[] flags = AuditDetail.getHits();
    List<TreeNode3> list = findPath(from, tree);
    if (list.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (TreeNode3 node: list) {
      if (flags != null) {
        break;
      }
      if (sb.length() > 0) {
        sb.append(labels[3]);
      }
      sb.append(node.getNodeName());
    }
    return sb.toString();
  }
  
  /**
   * Keys and the path separator used by write and describePath, filled once by the static
   * initializer.
   */
  private final static String labels[];

  static {
    String[] decoded = new String[7];
    int count = 0;
    String data = "";
    int length = data.length();
    int chunk = 5;
    int pos = -1;
    boolean second = false;
    while (length > 0) {
      pos++;
      char[] chars = data.substring(pos, pos + chunk).toCharArray();
      int key = second ? 2 : 112;
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 47;
            break;
          case 1:
            mask = 13;
            break;
          case 2:
            mask = 10;
            break;
          case 3:
            mask = 57;
            break;
          case 4:
            mask = 111;
            break;
          case 5:
            mask = 88;
            break;
          default:
            mask = 93;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunk;
      if (pos < length) {
        chunk = data.charAt(pos);
        continue;
      }
      if (second) {
        break;
      }
      data = "";
      length = data.length();
      chunk = 2;
      pos = -1;
      second = true;
    }
    labels = decoded;
  }
}
