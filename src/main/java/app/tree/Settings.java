/*
 * Holds per-item values behind setters and getters that check nothing, so null is accepted. Text
 * fields start empty, levels start unset and statistics start at zero. The static getBoolean reads
 * the preference store and does not depend on any instance.
 */
package app.tree;

/**
 * The extended settings of an item (mode, speed, colour, shape, theme, three levels and
 * three statistics); also the lookup of global boolean settings.
 */
public class Settings {

    /**
     * Text settings start as empty strings rather than null, so a fresh instance has no null text.
     */
    private String mode = "";
    private String speed = "";
    private String color = "";
    private String shape = "";
    private String theme = "";
    /**
     * All three levels start as LevelOption.UNSET until set.
     */
    private LevelOption level = LevelOption.UNSET;
    private LevelOption secondLevel = LevelOption.UNSET;
    private LevelOption thirdLevel = LevelOption.UNSET;
    /**
     * Statistics start at zero, and any int is accepted.
     */
    private int statA;
    private int statB;
    private int statC;

    /** A stored boolean setting; an absent key or value gives the default. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = PrefsStore.getString(key, null);
        // Trimming lets padded values parse, so " true " gives true; any other present text, "yes"
        // included, gives false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getSpeed() { return speed; }
    public void setSpeed(String speed) { this.speed = speed; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getShape() { return shape; }
    public void setShape(String shape) { this.shape = shape; }
    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public LevelOption getLevel() { return level; }
    public void setLevel(LevelOption level) { this.level = level; }
    public LevelOption getSecondLevel() { return secondLevel; }
    public void setSecondLevel(LevelOption secondLevel) { this.secondLevel = secondLevel; }
    public LevelOption getThirdLevel() { return thirdLevel; }
    public void setThirdLevel(LevelOption thirdLevel) { this.thirdLevel = thirdLevel; }
    public int getStatA() { return statA; }
    public void setStatA(int statA) { this.statA = statA; }
    public int getStatB() { return statB; }
    public void setStatB(int statB) { this.statB = statB; }
    public int getStatC() { return statC; }
    public void setStatC(int statC) { this.statC = statC; }
}
