/*
 * Matches an Item against a set of scope names and, when audit detail is given, a set of Ability
 * kinds, and carries a list of Candidates as the result. matches walks from the item up through
 * its parents. At each level hasName compares the name case-insensitively with the scopes, and
 * hasKind checks the detail's inherited set. The description shown by toString is fixed at
 * construction.
 */
package app.tree;

import java.util.List;
import java.util.Set;

public class Selector
{
    private final String name;
    private final List<Item> scopes;
    /**
     * A null or empty list puts no restriction on kinds.
     */
    private final List<Ability> kinds;
    private final List<Candidate>  items;
    private String description;
    private static final String descriptionFormat;
    /** The selection of nothing, for an empty match. */
    static final Selector EMPTY = new Selector("", java.util.Collections.<Item>emptyList(), java.util.Collections.<Ability>emptyList(), java.util.Collections.<Candidate>emptyList());

    /**
     * With no candidates the description is the name alone; otherwise the name is formatted
     * together with the first candidate's label.
     */
    public Selector(final String string, final List<Item> list, final List<Ability> list3, final List<Candidate> items)
    {
        this.name = string;
        final int guardState = SearchNode.getGuardState();
        this.scopes = list;
        this.kinds = list3;
        this.items = items;
        if (items.isEmpty()) {
            this.description = string;
            if (guardState == 0) {
                return;
            }
        }
        this.description = String.format(Selector.descriptionFormat, string, items.get(0).getLabel());
    }

    @Override
    public String toString()
    {
        return this.description;
    }

    public boolean matches(final Item item, final AuditDetail detail) {
        final int guardState = SearchNode.getGuardState();
        if (item == null) {
            return false;
        }
        Item current = item;
        // A name miss or a kind miss moves on to the parent, so a higher ancestor can still match:
        // for item b under parent a with scopes [A], b misses and a hits, since the compare
        // ignores case.
        while (current != null) {
            final boolean b = this.hasName(current.getName());
            if (guardState != 0) {
                return b;
            }
            if (b) {
                // Without detail a name hit is enough.
                if (detail == null) {
                    return true;
                }
                if (this.hasKind(detail.getInheritedSet())) {
                    return true;
                }
            }
            current = current.getParent();
        }
        return false;
    }

    private boolean hasName(final String name) {
        final int guardState = SearchNode.getGuardState();
        // EMPTY has no scopes, so this returns false and EMPTY never matches.
        for (final Item scope : this.scopes) {
            final boolean equal = scope.getName().equalsIgnoreCase(name);
            if (guardState != 0) {
                return equal;
            }
            if (equal) {
                return true;
            }
        }
        return false;
    }

    private boolean hasKind(final Set<Ability> set) {
        final int guardState = SearchNode.getGuardState();
        // The set is only read when kinds are given, and one kind found in it is enough.
        if (this.kinds != null && !this.kinds.isEmpty()) {
            for (final Ability kind : this.kinds) {
                final boolean contains = set.contains(kind);
                if (guardState != 0) {
                    return contains;
                }
                if (contains) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public List<Candidate> getItems()
    {
        return this.items;
    }

    static {
        // Decodes the description format.
        final char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 3;
                    break;
                }
                case 1: {
                    mask = 6;
                    break;
                }
                case 2: {
                    mask = 77;
                    break;
                }
                case 3: {
                    mask = 75;
                    break;
                }
                case 4: {
                    mask = 82;
                    break;
                }
                case 5: {
                    mask = 79;
                    break;
                }
                default: {
                    mask = 7;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ (37 ^ mask));
            i++;
        } while (i < chars.length);
        // The decoded pattern is interned and, in this class, read only by the constructor's
        // String.format call.
        descriptionFormat = new String(chars).intern();
    }
}
