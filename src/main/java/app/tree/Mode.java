package app.tree;

/**
 * The display modes of a level: maturity, maturity with letters and percent, each with a numeric code.
 */
public enum Mode {
    M(MaturityLevel.MATURITY), MA(MaturityLevel.MATURITY_A), P(MaturityLevel.PERCENT);

    private final MaturityLevel level;

    Mode(MaturityLevel level) {
        this.level = level;
    }

    public static Mode fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : M;
    }

    public static Mode forLevel(MaturityLevel level) {
        for (Mode mode : values()) {
            if (mode.level == level) {
                return mode;
            }
        }
        return M;
    }

    public String format(Item item, Cell3 cell) {
        return Cell3.isEmpty(cell) ? "" : level.format(cell.getEffective());
    }

    public String render(Item item, Verdict verdict) {
        return item == null ? "" : item.getTitle();
    }
}
