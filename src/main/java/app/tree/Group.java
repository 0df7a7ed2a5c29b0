/*
 * Keeps a named set of nodes that belong to a Model, along with a cached text listing of the
 * members. Any change to membership clears that listing. setMember changes single members, and
 * reset replaces them all with every node of the owning model. Once freeze has been called,
 * setMember changes nothing, but reset still refills the set. toString builds the listing in the
 * model's node order and reuses it until the next change, and getDisplayName can replace the name
 * with a label plus a count of created groups.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * A named set of nodes of a Model.
 */
public class Group {
  private final Model owner;
  private String name;
  /**
   * Current members. Since this is a HashSet, adding a node twice keeps one entry, and lookups
   * rely on AuditDetail's equals and hashCode.
   */
  private Set<AuditDetail> members = new HashSet<AuditDetail>();
  private Set<AuditDetail> pendingMembers = new HashSet<AuditDetail>();
  /**
   * Counts every Group constructed, across all models and sessions. It is never decreased.
   */
  private static int instanceCount = 0;

  /**
   * @param owner
   *          the Model containing this group
   */
  public Group(Model owner, String name) {
    instanceCount++;
    this.owner = owner;
    this.name = name;
  }

  /**
   * The listing built by toString. Null means it must be rebuilt, so setMember and reset set it
   * back to null.
   */
  private String cachedDescription;

  /**
   * Once true, setMember returns without changing members, but reset is not checked against it.
   */
  private boolean frozen;

  void freeze() {
    frozen = true;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName(boolean anonymize) {
    // The anonymized form appends the total number of groups created so far, not an index of this
    // group. Two groups shown at the same moment therefore get the same text.
    return anonymize ? labels[2] + instanceCount : name;
  }

  public void setMember(AuditDetail detail, Boolean isMember) {
    final int[] h = AuditDetail.getHits();
    if (frozen)
      return;
    // isMember is unboxed here, so passing null throws NullPointerException.
    if (isMember) {
      members.add(detail);
      if (h != null)
        members.remove(detail);
    } else
      members.remove(detail);
    cachedDescription = null;
  }

  public void reset() {
    // Replaces the members with every node in the owner's flat list, so the group afterwards
    // matches the whole tree as it is now.
    members.clear();
    members.addAll(owner.getAllNodes());
    cachedDescription = null;
  }

  public boolean contains(AuditDetail detail) {
    return members.contains(detail);
  }

  @Override
  public String toString() {
    final int[] h = AuditDetail.getHits();
    if (cachedDescription == null) {
      boolean isFirst = false;
      StringBuilder text = new StringBuilder();
      // Add groupname
      text.append(name).append(labels[0]);

      // Only nodes still in the owning model are listed, in its flat order. For example, name g
      // with members a and c out of a, b, c gives g, the first label, a, the separator label, c.
      for (AuditDetail detail : owner.getAllNodes()) {
        Group group = this;
        if (h != null)
          break;
        if (group.members.contains(detail)) {
          if (isFirst)
            text.append(labels[1]);
          text.append(detail.getName());
          // Despite its name, isFirst becomes true once a member has been written, so the
          // separator only goes between names.
          isFirst = true;
        }
        if (h != null)
          break;
      }
      cachedDescription = text.toString();
    }
    return cachedDescription;
  }

  /**
   * Filled at class load by taking chunks of a packed string and XOR-ing each character with a
   * fixed key and a mask chosen by position modulo seven.
   */
  private static final String[] labels;
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = 2;
    int pos = -1;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
        case 0:
          mask = 117;
          break;
        case 1:
          mask = 34;
          break;
        case 2:
          mask = 83;
          break;
        case 3:
          mask = 72;
          break;
        case 4:
          mask = 122;
          break;
        case 5:
          mask = 12;
          break;
        default:
          mask = 16;
        }
        chars[k] = (char) (chars[k] ^ (101 ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      // each further chunk is preceded by its length
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    labels = decoded;
  }
}
