/*
 * Per-session store of display and option settings. String options live in a map under short keys
 * and are read back as ints through index; the other settings are plain fields with accessors.
 * Most setters mark the store dirty, but the profile number, view option, blips and maturity
 * setters do not. The period names list is static, so every instance shares it. Several getters
 * are aliases that read the same option or field under another name.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The mode controller of a session: the display and option settings the options panels show
 * and set, the maturity mode and the periods, and the state of the document's modal editing.
 */
public class ConfigWriter {

    public static final Integer ENABLED = 1;
    public static final Integer DISABLED = 0;
    public static final String DEFAULT_DISPLAY = "";

    /** The names of the periods, then the entry that stands for all of them (the settings panel's default). */
    private static final Vector<String> names = new Vector<String>(java.util.Collections.singletonList(""));

    /**
     * HashMap allows a null key, and isProportional, isAllManual, isShared and getEncoding all
     * read the entry stored under null.
     */
    private final Map<String, String> options = new HashMap<String, String>();
    private final Map<String, Boolean> columns = new HashMap<String, Boolean>();
    private String displayMode = DEFAULT_DISPLAY;
    private MaturityLevel maturity = MaturityLevel.MATURITY;
    /**
     * Defaults to a comma, which getSeparator and getCurrentProfile return.
     */
    private char letter = ',';
    private int level;
    private int mode;
    private int pair;
    private int side;
    private int profileNumber;
    private boolean enabled = true;
    private boolean switched;
    private boolean viewEnabled = true;
    private boolean viewOption;
    private boolean blipsEnabled = true;
    private boolean active;
    private boolean dirty;
    private boolean locked;
    private boolean open;
    private boolean skipped;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private final Session session;

    public ConfigWriter(Session session) {
        this.session = session;
    }

    /**
     * Returns the shared, live Vector itself, so changes made through it reach every instance.
     */
    public static Vector<String> getNames() { return names; }

    /**
     * Every string-option setter goes through here, so any such change marks the store dirty.
     */
    private void set(String key, String value) { options.put(key, value); dirty = true; }
    public void put(String key, String value) { set(key, value); }
    /**
     * Reads an option as an int: an absent, empty or non-numeric value gives 0, and outer spaces
     * are trimmed, so " 12 " gives 12 and "12a" gives 0.
     */
    private int index(String key) {
        String value = options.get(key);
        if (value == null || value.isEmpty()) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getCase() { return index("case"); }
    public void setCase(String v) { set("case", v); }
    public int getDigit() { return index("digit"); }
    public void setDigit(String v) { set("digit", v); }
    public int getOrder() { return index("order"); }
    public void setOrder(String v) { set("order", v); }
    public int getPick() { return index("pick"); }
    public void setPick(String v) { set("pick", v); }
    public int getSize() { return index("size"); }
    public void setSize(String v) { set("size", v); }
    public int getStep() { return index("step"); }
    public void setStep(String v) { set("step", v); }
    public int getStyle() { return index("style"); }
    public void setStyle(String v) { set("style", v); }
    public int getText() { return index("text"); }
    public void setText(String v) { set("text", v); }
    public int getTier() { return index("tier"); }
    public void setTier(String v) { set("tier", v); }
    public int getToggle() { return index("toggle"); }
    public void setToggle(String v) { set("toggle", v); }
    public void setFlag(String v) { set("flag", v); }
    public void setBarStyle(String v) { set("bar", v); }
    public void setColorScheme(String v) { set("colors", v); }
    public void setFilterName(String v) { set("filter", v); }
    public void setFontName(String v) { set("font", v); }
    public void setIconSet(String v) { set("icons", v); }
    public void setPageMode(String v) { set("page", v); }
    public void setScales(String v) { set("scales", v); }
    /**
     * The display mode is held in its own field, not in the options map, so getEntries does not
     * list it.
     */
    public void setDisplayMode(String v) { displayMode = v; dirty = true; }

    public char getLetter() { return letter; }
    /** The field separator of imported tables: the letter chosen in the options. */
    public char getSeparator() { return letter; }
    public void setLetter(char c) { letter = c; dirty = true; }
    public int getLevel() { return level; }
    public void setLevel(int v) { level = v; dirty = true; }
    public int getMode() { return mode; }
    public void setMode(int v) { mode = v; dirty = true; }
    public int getPair() { return pair; }
    public void setPair(int v) { pair = v; dirty = true; }
    public int getSide() { return side; }
    public void setSide(int v) { side = v; dirty = true; }
    /**
     * Unlike most setters, this one and the view and blips setters below leave the dirty flag
     * unchanged.
     */
    public void setProfileNumber(int v) { profileNumber = v; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean v) { enabled = v; dirty = true; }
    public boolean isSwitched() { return switched; }
    public void setSwitched(boolean v) { switched = v; dirty = true; }
    public boolean isViewEnabled() { return viewEnabled; }
    public void setViewEnabled(boolean v) { viewEnabled = v; dirty = true; }
    public void setViewOption(boolean v) { viewOption = v; }
    public void setBlipsEnabled(boolean v) { blipsEnabled = v; }
    public boolean isFlagOptionA() { return flagA; }
    public boolean isFlagOptionB() { return flagB; }
    public boolean isFlagOptionC() { return flagC; }
    public void setColumnSelected(String id, boolean selected) { columns.put(id, selected); dirty = true; }
    /**
     * A column that was never set reads as unselected.
     */
    public boolean isColumnSelected(String id) { Boolean b = columns.get(id); return b != null && b; }

    public MaturityLevel getMaturity() { return maturity; }
    public MaturityLevel getMaturityLevel() { return maturity; }
    /**
     * Changing the maturity does not mark the store dirty.
     */
    public void setMaturity(MaturityLevel level) { maturity = level; }
    public void setMaturityLevel(MaturityLevel level) { setMaturity(level); }
    /** The scale the averages are taken on: the scales option (5 averages the bounds of a range). */
    public int getScaleFactor() { return index("scales"); }
    /**
     * Excludes the all-periods entry from the count.
     */
    public int size() { return names.size() - 1; }

    public boolean isActive() { return active; }
    public boolean isDirty() { return dirty; }
    public boolean isLocked() { return locked; }
    public boolean isOpen() { return open; }
    public boolean isSkipped() { return skipped; }
    /**
     * Stores the text under the "note" option, so it marks the store dirty, is listed by
     * getEntries and is read back by getStatusText.
     */
    public void write(String text) { set("note", text); }
    /** @return the text last written for the status line, or "" */
    public String getStatusText() { String text = options.get("note"); return text == null ? "" : text; }

    /** Single mode: the first of the pair options; the second shows the document in dual mode. */
    public boolean isSingleMode() { return pair != 2; }
    /** Whether effects are spread over the columns by the percentage table rather than passed whole. */
    public boolean isProportional() { return index(null) != 0; }
    public boolean isFlagged() { return index("flag") != 0; }
    /** While the document's modal editing holds it locked, exports and previews are restricted. */
    public boolean isRestricted() { return locked; }
    /**
     * Reads the same null-keyed option as isProportional and isShared.
     */
    public boolean isAllManual() { return index(null) != 0; }
    public boolean isShared() { return index(null) != 0; }

    /** The scale the tables show: the mode chosen in the options. */
    public int getBaseMode() { return getMode(); }
    /**
     * getMaxMode and getPrecision both read the digit option.
     */
    public int getMaxMode() { return getDigit(); }
    public int getWidth() { return getSize(); }
    public int getPrecision() { return getDigit(); }
    public int getDepth() { return getLevel(); }
    /**
     * Returns the enum constant's name, and getCurrentMode returns the same value.
     */
    public String getName() { return maturity.name(); }
    public String getCurrentMode() { return maturity.name(); }
    /** The field separator of the tables read back in. */
    public char getCurrentProfile() { return getSeparator(); }
    /**
     * Returns "UTF-8" when nothing is stored under the null key.
     */
    public String getEncoding() { String encoding = options.get(null); return encoding == null ? "UTF-8" : encoding; }
    public Alias getDefaultAlias() { return Alias.DEFAULT; }

    /** @return the options set, one entry a key */
    public List<ItemChild> getEntries() {
        // One entry per string option, with an empty third argument, in HashMap order, which is
        // unspecified; the fields and column choices are not included.
        List<ItemChild> entries = new ArrayList<ItemChild>();
        for (Map.Entry<String, String> e : options.entrySet()) {
            entries.add(new ItemChild(e.getKey(), e.getValue(), ""));
        }
        return entries;
    }

    /** The owner the session's saved resources are registered under: this controller. */
    public Object getResourceOwner() { return this; }
}
