/*
 * Holds the option values of a ledger item as plain fields with getters and setters, plus a link.
 */
package app.tree;

/** The record properties of a ledger item: type, category, status, level, scope, mode, kind, state, region and link. */
class Record {

    /**
     * Every option starts at its UNSET value, so a new record reports UNSET rather than null for
     * each.
     */
    private TypeOption type = TypeOption.UNSET;
    private CategoryOption category = CategoryOption.UNSET;
    private StatusOption status = StatusOption.UNSET;
    private LevelOption level = LevelOption.UNSET;
    /**
     * Scope and mode share LevelOption with level but are separate fields, so setting one never
     * changes the others.
     */
    private LevelOption scope = LevelOption.UNSET;
    private LevelOption mode = LevelOption.UNSET;
    private KindOption kind = KindOption.UNSET;
    private StateOption state = StateOption.UNSET;
    private RegionOption region = RegionOption.UNSET;
    /**
     * Starts null, and getLink returns it as held.
     */
    private String link;

    /** @return a record with every property unset and no link */
    static Record createDefault() { return new Record(); }

    TypeOption getType() { return type; }
    void setType(TypeOption type) { this.type = type; }
    CategoryOption getCategory() { return category; }
    void setCategory(CategoryOption category) { this.category = category; }
    StatusOption getStatus() { return status; }
    void setStatus(StatusOption status) { this.status = status; }
    LevelOption getLevel() { return level; }
    void setLevel(LevelOption level) { this.level = level; }
    LevelOption getScope() { return scope; }
    void setScope(LevelOption scope) { this.scope = scope; }
    LevelOption getMode() { return mode; }
    void setMode(LevelOption mode) { this.mode = mode; }
    KindOption getKind() { return kind; }
    void setKind(KindOption kind) { this.kind = kind; }
    StateOption getState() { return state; }
    void setState(StateOption state) { this.state = state; }
    RegionOption getRegion() { return region; }
    void setRegion(RegionOption region) { this.region = region; }
    String getLink() { return link; }
}
