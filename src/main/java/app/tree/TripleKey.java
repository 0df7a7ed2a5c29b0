/*
 * Composite key of an AuditDetail, a Column and an Item. It is compared by value on all three
 * parts and hashed from them with a cached result. assign replaces the parts in place and resets
 * the cache, so a reused instance hashes again from its new parts. The copy constructor also goes
 * through assign. toString joins the parts' names with label strings built once in the static
 * block.
 */
package app.tree;

import java.util.Objects;

public class TripleKey {
    private static final String[] labels;

    static {
        // Decodes the stored label strings from two packed segments.
        String[] values = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 8;
        int position = -1;
        int key = 113;
        boolean lastSegment = false;

        // Each pass takes partLength characters, transforms them, and stores the result. It then
        // reads the next part's length from the character that follows. When a segment runs out,
        // the loop either finishes or switches to the second segment with its own key and starting
        // length.
        if (packedLength == 0) labels = values; else while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < length);

            values[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }

            if (lastSegment) {
                labels = values;
                break;
            }

            packed = "";
            packedLength = "".length();
            partLength = 7;
            position = -1;
            key = 126;
            lastSegment = true;
        }
    }

    private AuditDetail owner;
    private Column scope;
    private Item range;
    private int hashCache = 0;

    @Override
    public String toString() {
        // owner is optional in the text, but scope and range are dereferenced, so a key whose
        // scope or range is null throws NullPointerException here. The labels are placed in the
        // order 0 and 1 around owner, 3 and 4 around scope, then 2 before range.
        StringBuilder sb = new StringBuilder();
        if (owner != null) {
            sb.append(labels[0]).append(owner.getName()).append(labels[1]);
        }
        sb.append(labels[3]).append(scope.getName()).append(labels[4]);
        sb.append(labels[2]).append(range.getLabel());
        return sb.toString();
    }

    /**
     * Leaves all three parts null. equals and hashCode accept that state, but toString does not.
     */
    TripleKey() {
    }

    TripleKey(TripleKey other) {
        this.assign(other.owner, other.scope, other.range);
    }

    public TripleKey(AuditDetail owner, Column scope, Item range) {
        this.assign(owner, scope, range);
    }

    public TripleKey assign(AuditDetail owner, Column scope, Item range) {
        this.owner = owner;
        this.scope = scope;
        this.range = range;
        this.hashCache = 0;
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Comparing getClass means a subclass instance never equals a plain TripleKey. Range is
        // compared first, then scope, then owner, and a null part matches only another null.
        if (object != null && this.getClass() == object.getClass()) {
            TripleKey that = (TripleKey) object;
            if (!Objects.equals(this.range, that.range)) {
                return false;
            }

            if (!Objects.equals(this.scope, that.scope)) {
                return false;
            }

            if (!Objects.equals(this.owner, that.owner)) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Zero marks the hash as not computed, so a key whose parts hash to 0 recomputes it on
        // every call. For example, three null parts give 31*(31*0+0)+0 = 0. The cache is reset
        // only by assign, so it is not updated if a part's own hash changes later.
        if (this.hashCache == 0) {
            this.hashCache = 31 * this.hashCache + (this.owner != null ? this.owner.hashCode() : 0);
            this.hashCache = 31 * this.hashCache + (this.scope != null ? this.scope.hashCode() : 0);
            this.hashCache = 31 * this.hashCache + (this.range != null ? this.range.hashCode() : 0);
        }

        return this.hashCache;
    }

    public AuditDetail getOwner() {
        return this.owner;
    }

    public Column getScope() {
        return this.scope;
    }

    public Item getRange() {
        return this.range;
    }
}
