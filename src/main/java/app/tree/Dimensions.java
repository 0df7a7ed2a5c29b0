/*
 * Keeps the session's list of aliases. setNames rebuilds it as a deduplicated list sorted by alias
 * index, and the other methods expose it by position or as a read-only view; several accessors are
 * plain synonyms of each other.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The journal's axes: the styles (aliases) that the session's ledger uses, in a fixed order.
 */
public class Dimensions {
    private final Session owner;
    private final List<Alias> aliases = new ArrayList<>();

    public Dimensions(Session owner) {
        this.owner = owner;
    }

    /** Replaces the axes by the given aliases, ordered by their index. */
    public void setNames(Collection<?> names) {
        this.aliases.clear();
        for (Object name : names) {
            // Entries that are not aliases are turned into aliases from their string form, so a
            // null entry becomes the alias made from "null".
            Alias alias = name instanceof Alias ? (Alias) name : Alias.of(String.valueOf(name));
            // Duplicates, judged by equals, keep only their first occurrence; the contains check
            // makes setNames quadratic in the number of names.
            if (!this.aliases.contains(alias))
                this.aliases.add(alias);
        }
        // List.sort is stable, so aliases with the same index keep their input order.
        this.aliases.sort(Comparator.comparingInt(Alias::getIndex));
    }

    public int getCount() {
        return this.aliases.size();
    }

    public int size() {
        return this.aliases.size();
    }

    public Alias get(int index) {
        // An index out of range throws IndexOutOfBoundsException, as the other positional
        // accessors do.
        return this.aliases.get(index);
    }

    public Alias getAlias(int index) {
        return this.aliases.get(index);
    }

    public Alias entryAt(int index) {
        return this.aliases.get(index);
    }

    /** The highest axis; the default alias while there are none. */
    public Alias lastEntry() {
        // With no aliases this returns the default alias rather than null; after the sort, the
        // last entry has the highest index.
        return this.aliases.isEmpty() ? Alias.DEFAULT : this.aliases.get(this.aliases.size() - 1);
    }

    public List<Alias> getAliases() {
        // The view reflects later setNames calls and rejects changes made through it.
        return Collections.unmodifiableList(this.aliases);
    }

    public List<Alias> getEntries() {
        return Collections.unmodifiableList(this.aliases);
    }
}
