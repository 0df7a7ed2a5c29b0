/*
 * Acts as a value key for an annotated item, in one of two forms: an owner and context pair, or a
 * scope, target and key triple. Each setter clears the fields of the other form. Equality compares
 * all five fields, and the hash is computed once and cached. Changing a NodeRef through a setter
 * therefore changes its hash while it sits in a hash-based collection. The string form joins
 * whichever fields are set, each with a prefix and suffix taken from a decoded string table.
 */
package app.tree;

import java.util.Objects;

/**
 * Identifies an annotated tree item, either by owner and context or by scope, target and key.
 */
public class NodeRef {

    private TreeNode3 owner;
    private AuditDetail scope;
    private Account context;
    private Node2 target;
    private Column key;

    /**
     * Zero means the hash is not yet computed. Both setters reset it so the next hashCode call
     * recomputes it from the new fields. A real hash of zero is simply recomputed on every call.
     */
    private int cachedHash;

    public NodeRef() {
    }

    NodeRef(TreeNode3 owner, Account context) {
        this.setOwnerAndContext(owner, context);
    }

    void setOwnerAndContext(TreeNode3 owner, Account context) {
        // Scope, target and key are cleared here so that no field left over from the other form
        // can affect equality.
        this.owner = owner;
        this.scope = null;
        this.context = context;
        this.target = null;
        this.key = null;
        this.cachedHash = 0;
    }

    NodeRef(AuditDetail scope, Node2 target, Column key) {
        this.setScopeTargetKey(scope, target, key);
    }

    void setScopeTargetKey(AuditDetail scope, Node2 target, Column key) {
        // Normalizes the target before storing it. A node that has a feature is replaced by that
        // feature, and the result is then replaced by its group if it has one. Refs built from
        // different nodes can therefore compare equal.
        if (target != null && target.getFeature() != null) {
            target = target.getFeature();
        }
        if (target != null && target.getGroup() != null) {
            target = target.getGroup();
        }

        this.owner = null;
        this.scope = scope;
        this.context = null;
        this.target = target;
        this.key = key;
        this.cachedHash = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeRef nodeRef = (NodeRef) o;
        if (!Objects.equals(this.owner, nodeRef.owner)) return false;
        if (!Objects.equals(this.scope, nodeRef.scope)) return false;
        if (!Objects.equals(this.context, nodeRef.context)) return false;
        if (!Objects.equals(this.target, nodeRef.target)) return false;
        if (!Objects.equals(this.key, nodeRef.key)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the five fields in declaration order with multiplier 31, with a null field
        // counting as 0. For example, with only key set and its hash h, every earlier term is 0,
        // so the result is h.
        if (this.cachedHash == 0) {
            int hash = this.owner != null ? this.owner.hashCode() : 0;
            hash = 31 * hash + ((this.scope != null) ? this.scope.hashCode() : 0);
            hash = 31 * hash + ((this.context != null) ? this.context.hashCode() : 0);
            hash = 31 * hash + ((this.target != null) ? this.target.hashCode() : 0);
            hash = 31 * hash + ((this.key != null) ? this.key.hashCode() : 0);
            this.cachedHash = hash;
        }
        return this.cachedHash;
    }

    public TreeNode3 getOwner() {
        return this.owner;
    }

    public AuditDetail getScope() {
        return this.scope;
    }

    public Account getContext() {
        return this.context;
    }

    public Item getClassTarget() {
        // The cast throws ClassCastException when target is not an Item, and the catch turns that
        // into null. A null target also gives null.
        try {
            return (Item) this.target;
        } catch (Exception e) {
            return null;
        }
    }

    public Node3 getFieldTarget() {
        try {
            return (Node3) this.target;
        } catch (Exception e) {
            return null;
        }
    }

    public Node2 getTarget() {
        return this.target;
    }

    public Column getKey() {
        return this.key;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Each field that is set adds one part. The owner part has its own suffix, while the other
        // four parts share fieldSuffix.
        if (this.owner != null) {
            sb.append(ownerPrefix()).append(this.owner.getNodeName()).append(ownerSuffix());
        }

        if (this.scope != null) {
            sb.append(scopePrefix()).append(this.scope.getName()).append(fieldSuffix());
        }

        if (this.context != null) {
            sb.append(contextPrefix()).append(this.context.getName()).append(fieldSuffix());
        }

        if (this.target != null) {
            sb.append(targetPrefix()).append(this.target.getTitle()).append(fieldSuffix());
        }

        if (this.key != null) {
            sb.append(keyPrefix()).append(this.key.getName()).append(fieldSuffix());
        }

        return sb.toString();
    }

    /**
     * Filled once by the static block below. The private accessors at the end pick entries by
     * fixed index.
     */
    private static final String[] strings;

    // Decodes the string table from two encoded sources, segment by segment.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = data.length();
        int segment = 8;
        int base = 11;
        boolean last = false;
        int pos = -1;
        // Each segment is read starting at pos+1, and the char right after it gives the length of
        // the next segment. When the first source is used up, the loop restarts once on the second
        // source with a new base.
        while (length > 0) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + segment), base);
            pos += segment;
            if (pos < length) {
                segment = data.charAt(pos);
            } else if (!last) {
                data = "";
                length = data.length();
                segment = 8;
                base = 77;
                last = true;
                pos = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * XORs each char with base combined with a key that cycles through seven constants by
     * position. The result is interned.
     */
    private static String decode(String part, int base) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
            case 0:
                key = 53;
                break;
            case 1:
                key = 109;
                break;
            case 2:
                key = 89;
                break;
            case 3:
                key = 67;
                break;
            case 4:
                key = 19;
                break;
            case 5:
                key = 112;
                break;
            default:
                key = 21;
                break;
            }
            chars[i] = (char) (chars[i] ^ (base ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static String ownerPrefix() {
        return strings[4];
    }

    private static String ownerSuffix() {
        return strings[3];
    }

    private static String scopePrefix() {
        return strings[0];
    }

    private static String contextPrefix() {
        return strings[5];
    }

    private static String targetPrefix() {
        return strings[6];
    }

    private static String keyPrefix() {
        return strings[1];
    }

    private static String fieldSuffix() {
        return strings[2];
    }
}
