/*
 * Provides static helpers for translated texts, with the key itself as the fallback and an
 * optional TextStyle. It also formats texts through MessageFormat or String.format, labels Swing
 * actions, parses system-property settings into typed values, resolves folders from user.dir and
 * user.home, and finds owner frames and screens for dialogs. Most public methods are other names
 * that delegate to get, format, getSetting, getBaseDir, frameFor or getGraphicsConfiguration.
 * Apart from two static counters, nothing is stored; settings and windows are read fresh on every
 * call.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Static front for interface texts (looked up through {@link Translations}), settings (system properties),
 * owner windows of dialogs and a few shared formats. A null key (hidden table entry) is an absent key.
 */
public class Messages {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * DATE_PATTERN is also returned as is by dateParseErrorText; dateFormatter refers to this same
     * formatter instance.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern(DATE_PATTERN);
    public static final DateTimeFormatter dateFormatter = DATE_FORMATTER;
    /**
     * Unlike the two above, this one prints both date and time in ISO local form.
     */
    public static final DateTimeFormatter dateFormat = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    public static final Color errorColor = new Color(255, 200, 200);
    public static final Color markedColor = new Color(255, 255, 160);
    /**
     * Two backgrounds: white and a light grey at 240.
     */
    public static final Color[] colors = { Color.WHITE, new Color(240, 240, 240) };

    /**
     * Shared by all callers; only setCount and setLaunchCount change them.
     */
    private static int count;
    private static int launchCount;

    /**
     * All members are static; this constructor can be called only from the package and from
     * subclasses.
     */
    protected Messages() {
    }

    // ---------------------------------------------------------------- texts

    /** The text of a key, or the key itself when no text is defined; "" for a null key. */
    public static String get(String key) {
        if (key == null)
            return "";
        // When Translations.translate returns null for an unknown key, the key itself is returned
        // as its text.
        String text = Translations.translate(key);
        return text != null ? text : key;
    }

    public static String get(String key, TextStyle style) {
        // The style is applied after the lookup, so an untranslated key is styled too.
        return style.apply(get(key));
    }

    public static String get(String key, Object... args) {
        return format(key, args);
    }

    /** The text of a key when one is defined, else null. */
    public static String find(String key) {
        if (key == null)
            return null;
        String text = Translations.translate(key);
        // Compares by identity: a result that is the very same key object counts as undefined,
        // while an equal but separate string counts as defined. A null result also gives null.
        return text == key ? null : text;
    }

    public static boolean isDefined(String key) {
        return find(key) != null;
    }

    public static String format(String key, TextStyle style) {
        return get(key, style);
    }

    /** The text of a key with its "{0}" or "%s" places filled. */
    public static String format(String key, Object... args) {
        // With no arguments the raw text is returned. A pattern containing "{0" goes through
        // MessageFormat, where single quotes act as escapes. Any other pattern goes through
        // String.format; when that fails, the arguments are appended after spaces. Example: "Saved
        // %d" with the argument "x" throws, giving "Saved %d x". A pattern that uses only {1}
        // takes the String.format path.
        String pattern = get(key);
        if (args == null || args.length == 0)
            return pattern;
        if (pattern.contains("{0"))
            return MessageFormat.format(pattern, args);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(pattern);
            for (Object arg : args)
                sb.append(' ').append(arg);
            return sb.toString();
        }
    }

    public static String text(String key) {
        // This method and the others down to convertCase differ from get, with or without a style,
        // only by name; getTitle and title fix the style to Title.
        return get(key);
    }

    public static String text(String key, TextStyle style) {
        return get(key, style);
    }

    public static String localize(String key) {
        return get(key);
    }

    public static String localize(String key, TextStyle style) {
        return get(key, style);
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String translate(String key, TextStyle style) {
        return get(key, style);
    }

    public static String translateCased(String key, TextStyle style) {
        return get(key, style);
    }

    public static String translateRaw(String key) {
        return get(key);
    }

    public static String lookup(String key) {
        return get(key);
    }

    public static String message(String key) {
        return get(key);
    }

    public static String getMessage(String key) {
        return get(key);
    }

    public static String getMessageText(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }

    public static String plain(String key) {
        return get(key);
    }

    public static String getPlain(String key) {
        return get(key);
    }

    public static String localizeKey(String key) {
        return get(key);
    }

    public static String localizeAlt(String key) {
        return get(key);
    }

    public static String localizeDefault(String key) {
        return get(key);
    }

    public static String getTitle(String key) {
        return get(key, TextStyle.Title);
    }

    public static String title(String key) {
        return get(key, TextStyle.Title);
    }

    public static String formatMessage(String key, Object... args) {
        return format(key, args);
    }

    public static String getStyledText(String key, MessageKind kind) {
        // valueOf throws IllegalArgumentException if TextStyle has no constant named like the
        // kind.
        return get(key, TextStyle.valueOf(kind.name()));
    }

    public static String styled(String key, TextStyle style) {
        return get(key, style);
    }

    public static String getStyled(String key, TextStyle style) {
        return get(key, style);
    }

    public static String applyStyle(String key, TextStyle style) {
        return get(key, style);
    }

    public static String toCase(String key, TextStyle style) {
        return get(key, style);
    }

    public static String convertCase(String key, TextStyle style) {
        return get(key, style);
    }

    /** The key under which a name is looked up: lower case, blanks as underscores. */
    public static String toKey(String name) {
        // Example: "  Save As  File " gives "save_as_file". toLowerCase() uses the default locale.
        return name == null ? null : name.trim().toLowerCase().replaceAll("\\s+", "_");
    }

    /** True when the text defined for a key is the expected one. */
    public static boolean check(String key, String expected) {
        // False for a null expected value and whenever find returns null because no text is
        // defined.
        return expected != null && expected.equals(find(key));
    }

    public static String dateParseErrorText() {
        return DATE_PATTERN;
    }

    /** An icon from the class path; null when the key is hidden or the image is missing. */
    public static ImageIcon loadIcon(String key) {
        if (key == null)
            return null;
        // Keys without a leading slash are made absolute, so they resolve from the class-path root
        // rather than from this class's package.
        URL url = Messages.class.getResource(key.startsWith("/") ? key : "/" + key);
        return url == null ? null : new ImageIcon(url);
    }

    // ---------------------------------------------------------------- actions

    /** Sets up an action whose label lived in a hidden table: its label is blank. */
    public static void register(Action action) {
        // With a null key, get returns "", so the action's name becomes the empty string.
        register(action, null);
    }

    public static void register(Action action, String key) {
        initAction(action, null, get(key), null);
    }

    public static void configure(Action action, String key) {
        register(action, key);
    }

    public static void configure(Action action, String key, String description, Icon icon) {
        initAction(action, icon, get(key), null);
        // The description goes into SHORT_DESCRIPTION, the value Swing shows as a tooltip.
        action.putValue(Action.SHORT_DESCRIPTION, description);
    }

    public static void initActionByKey(Action action, String key) {
        register(action, key);
    }

    public static void localizeAction(Action action, String key) {
        register(action, key);
    }

    public static void localizeAction(Action action, Icon icon, String name, KeyStroke accelerator) {
        initAction(action, icon, name, accelerator);
    }

    public static void initAction(Action action, Icon icon, String name, KeyStroke accelerator) {
        // NAME is always overwritten, even with null. The icon and accelerator are set only when
        // given, so otherwise the existing values stay.
        action.putValue(Action.NAME, name);
        if (icon != null)
            action.putValue(Action.SMALL_ICON, icon);
        if (accelerator != null)
            action.putValue(Action.ACCELERATOR_KEY, accelerator);
    }

    // ---------------------------------------------------------------- settings

    /** The value of a setting (system property), or null when it is not set. */
    public static String getString(String key) {
        if (key == null)
            return null;
        // Unlike getSetting, a missing property falls back to get, which returns at least the key,
        // so any non-null key yields a non-null value.
        String value = System.getProperty(key);
        return value != null ? value : get(key);
    }

    public static String getSetting(String key) {
        // Reads system properties only, with no text fallback.
        return key == null ? null : System.getProperty(key);
    }

    public static String getValue(String key) {
        return getSetting(key);
    }

    public static String describe(String key) {
        // Example: an unset key "a.b" gives "a.b=null".
        return key + "=" + getSetting(key);
    }

    public static String getOr(String key, String defaultValue) {
        String value = getSetting(key);
        return value != null ? value : defaultValue;
    }

    public static String getOrDefault(String key, String defaultValue) {
        return getOr(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        String value = getSetting(key);
        if (value == null)
            return defaultValue;
        try {
            // Surrounding blanks are trimmed, so " 12 " gives 12. "12x" or a number outside the
            // int range gives defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The setting as a whole number; -1 (no limit) where it is absent. */
    public static int parseIntSetting(String key) {
        return getInt(key, -1);
    }

    public static boolean isTrue(String key) {
        String value = getSetting(key);
        // True, yes and on are accepted in any case, and 1 exactly; any other set value, such as
        // "Y", counts as false.
        return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
                || value.equals("1") || value.equalsIgnoreCase("on"));
    }

    public static boolean getBoolean(String key) {
        // Goes through getString, so an unset key is judged by its text or by the key name itself.
        // A key named "on" with no property and no text is therefore true.
        String value = getString(key);
        return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
                || value.equals("1") || value.equalsIgnoreCase("on"));
    }

    public static boolean getFlag(String key, boolean defaultValue) {
        // An unset setting gives the default. A set value is parsed by isTrue, so an unrecognized
        // value gives false rather than the default.
        return getSetting(key) == null ? defaultValue : isTrue(key);
    }

    public static boolean isEnabled(String key) {
        return isTrue(key);
    }

    public static boolean isEnabled(String key, boolean defaultValue) {
        return getFlag(key, defaultValue);
    }

    public static boolean isDisabled(String key) {
        // An unset key is not disabled; only a set value that isTrue rejects is.
        return getSetting(key) != null && !isTrue(key);
    }

    public static String getProperty(String key) {
        return getSetting(key);
    }

    public static Iterable<String> keys() {
        // A sorted copy of the names with String keys and values; properties added later do not
        // appear in it.
        return new TreeSet<>(System.getProperties().stringPropertyNames());
    }

    public static Properties properties() {
        // Returns the live system properties, so any change made through it affects the whole JVM.
        return System.getProperties();
    }

    public static Properties getProperties() {
        return System.getProperties();
    }

    // Settings whose names are not known here: their defaults.
    public static int minScore() {
        return 0;
    }

    public static int minSample() {
        return 0;
    }

    public static int loadPilarValue() {
        return 0;
    }

    public static int loadNistValue() {
        return 0;
    }

    public static String getReplacementName() {
        return null;
    }

    public static String getReplacementFullName() {
        return null;
    }

    public static String getOrder() {
        return null;
    }

    public static List<String> getDefaultColumnNames() {
        // Returns a new empty collection on each call, so a caller's changes are not seen by other
        // callers.
        return new ArrayList<>();
    }

    public static List<String> getExcludedKeys() {
        return new ArrayList<>();
    }

    public static Map<String, String> getCategoryMap() {
        return new HashMap<>();
    }

    // ---------------------------------------------------------------- folders

    public static File getBaseDir() {
        // The directory the JVM was started from, read on each call; the config, data and work
        // folders all resolve to it.
        return new File(System.getProperty("user.dir"));
    }

    public static File getBaseDirectory() {
        return getBaseDir();
    }

    public static File getConfigDir() {
        return getBaseDir();
    }

    public static File getDataDir() {
        return getBaseDir();
    }

    public static File getWorkDir() {
        return getBaseDir();
    }

    public static File defaultDirectory() {
        // The user's home directory, not the working directory.
        return new File(System.getProperty("user.home"));
    }

    // ---------------------------------------------------------------- windows

    /** A new frame on the given screen (the default screen for null). */
    public static JFrame createFrame(String title, GraphicsConfiguration gc) {
        // Throws HeadlessException when no display is available, as JFrame does.
        return new JFrame(title, gc);
    }

    public static JFrame createFrame(GraphicsConfiguration gc) {
        return new JFrame(gc);
    }

    public static JFrame frame(GraphicsConfiguration gc) {
        return createFrame(gc);
    }

    /** The owner for a dialog on the given screen: the active frame there, or any shown frame there. */
    public static JFrame frameFor(GraphicsConfiguration gc) {
        // Returns null in a headless environment without scanning any frames.
        if (GraphicsEnvironment.isHeadless())
            return null;
        JFrame found = null;
        // Only showing JFrames on gc's screen device qualify; a frame whose configuration is null
        // is kept. The first active frame is returned at once; otherwise the result is the first
        // qualifying frame in Frame.getFrames order, or null. Example: with A hidden, B showing
        // but inactive and C showing and active, C is returned.
        for (Frame f : Frame.getFrames()) {
            if (!(f instanceof JFrame) || !f.isShowing())
                continue;
            if (gc != null && f.getGraphicsConfiguration() != null
                    && f.getGraphicsConfiguration().getDevice() != gc.getDevice())
                continue;
            if (f.isActive())
                return (JFrame) f;
            if (found == null)
                found = (JFrame) f;
        }
        return found;
    }

    public static JFrame getFrame(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame ownerFor(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    /** Fresh preferences for a session opened on the given screen. */
    public static ItemList preferencesFor(GraphicsConfiguration gc) {
        // Returns a new ItemList on each call.
        return new ItemList();
    }

    /** The bounds of the given screen (the default screen for null). */
    public static Rectangle forConfig(GraphicsConfiguration gc) {
        // A null gc means the default screen's configuration; headless with a null gc yields a
        // fixed rectangle of 1024 by 768 at the origin.
        if (gc == null && !GraphicsEnvironment.isHeadless())
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        return gc != null ? gc.getBounds() : new Rectangle(0, 0, 1024, 768);
    }

    public static Component componentOf(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static Component parentOf(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static Component parentFor(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static Component getDialogParent(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static Component getParentComponent(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    /** The screen of the component a mouse event happened on. */
    public static GraphicsConfiguration getGraphicsConfiguration(MouseEvent e) {
        // Null for a null event or for an event without a component.
        Component c = e == null ? null : e.getComponent();
        return c == null ? null : c.getGraphicsConfiguration();
    }

    public static GraphicsConfiguration parentFor(MouseEvent e) {
        return getGraphicsConfiguration(e);
    }

    public static GraphicsConfiguration locate(MouseEvent e) {
        return getGraphicsConfiguration(e);
    }

    public static GraphicsConfiguration describeEvent(MouseEvent e) {
        return getGraphicsConfiguration(e);
    }

    // ---------------------------------------------------------------- counts

    public static int getCount() {
        return count;
    }

    public static void setCount(int value) {
        count = value;
    }

    public static int getLaunchCount() {
        return launchCount;
    }

    public static void setLaunchCount(int value) {
        launchCount = value;
    }

    // Guards: values under which the callers' work runs.
    public static int getCounter() {
        return 0;
    }

    public static void setCounter(int value) {
        // the guard counter stays at 0
    }

    /**
     * Fixed values: getCounter, isActive and getEnabled give 0, the others 1, and setCounter
     * changes nothing.
     */
    public static int getMode() {
        return 1;
    }

    public static int count() {
        return 1;
    }

    public static int size() {
        return 1;
    }

    public static int getVersion() {
        return 1;
    }

    public static int getStatus() {
        return 1;
    }

    public static int isActive() {
        return 0;
    }

    public static int getEnabled() {
        return 0;
    }

    /** The templates exported through lately (the navigator's recent entries). */
    public static RecentList getRecentList() {
        // Returns the shared instance from RecentList, not a new list.
        return RecentList.getShared();
    }

    /** The expiry check of the main window: the date must not lie before the build's day; an unknown build time fails. */
    public static boolean isValid(java.time.LocalDate date) {
        // Compares calendar days only, so any time on the build's own day passes and any earlier
        // day fails; a null date also fails.
        return date != null && BuildInfo.buildTime != null && !date.isBefore(BuildInfo.buildTime.toLocalDate());
    }
}
