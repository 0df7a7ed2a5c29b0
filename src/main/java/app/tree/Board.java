package app.tree;

import java.util.EnumSet;

/**
 * A board: a named key with the categories and professions it serves; a global board serves all.
 */
public class Board {

    private final BoardKey key;
    private final String name;
    private final EnumSet<Category2> categories;
    private final EnumSet<Profession> professions;
    private boolean editable;

    public Board(BoardKey key, String name, EnumSet<Category2> categories, EnumSet<Profession> professions) {
        this.key = key;
        this.name = name;
        this.categories = categories;
        this.professions = professions;
    }

    public BoardKey getKey() { return key; }
    public String getName() { return name; }
    public String getId() { return name; }
    public EnumSet<Category2> getCategories() { return categories; }
    public EnumSet<Profession> getProfessions() { return professions; }
    public boolean isEditable() { return editable; }
    public boolean isGlobal() { return categories == null || categories.isEmpty(); }

    /** @return whether both boards serve a common category, a global board serving all */
    public boolean isCompatibleWith(Board other) {
        if (other == null) return false;
        if (isGlobal() || other.isGlobal()) return true;
        for (Category2 c : categories) {
            if (other.categories.contains(c)) return true;
        }
        return false;
    }

    public String toString() { return name; }
}
