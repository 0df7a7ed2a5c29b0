/*
 * Holds per-session access rule settings. There are two bit-packed integers, one for PILAR and one
 * for every other Method, where bits 0, 2 and 3 carry the hidden, tagged and locked flags. A map
 * of AccessRule objects is keyed by topic name. Lookups create and cache a rule on first use,
 * seeding it from Messages entries, disabledKeys, globalDefault or perKeyDefault, while the
 * matching setters only change rules that already exist. collectItems and isMarked cache their
 * results until invalidate clears them, and rebuildSummary logs a status line only when it
 * changes.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleSettings2 {

    /**
     * Filled once by the static block; every other member reads entries from it by fixed index.
     */
    private static final String[] stringTable;
    private static String defaultKey;

    static {
        String[] table = new String[18];
        // Each call returns the next free index, so the second call stores its segments after
        // those of the first.
        int count = decodeInto(table, 0, "", 32, 34);
        decodeInto(table, count, "", 17, 79);
        stringTable = table;
        defaultKey = stringTable[6];
    }

    // Splits a blob of length-prefixed segments, unmasks each one and stores it in the table from index count on.
    private static int decodeInto(String[] table, int count, String blob, int firstLength, int key) {
        // The first segment's length comes from firstLength; each later segment is preceded by one
        // char whose code is its length.
        int segmentLength = firstLength;
        int pos = 0;
        if (blob.isEmpty())
            return count;
        while (true) {
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with key and with a mask that repeats every 7 positions, so
                // the same step applied again restores the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            // Interned so that equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= blob.length()) {
                return count;
            }
            // Reads the next segment's length from the prefix char, then moves pos past that char.
            segmentLength = blob.charAt(pos);
            pos++;
        }
    }

    /**
     * Picks one of seven fixed values by index modulo 7; for example index 8 gives 8 % 7 = 1 and
     * so 80.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 80;
            case 2:
                return 34;
            case 3:
                return 29;
            case 4:
                return 107;
            case 5:
                return 87;
            default:
                return 74;
        }
    }

    /**
     * Created on the first getInstance call, with a null session.
     */
    private static RuleSettings2 instance;
    private final Session session;
    /**
     * Flag word for PILAR: bit 0 hidden, bit 2 tagged, bit 3 locked.
     */
    private int pilarValue;
    /**
     * Same bit layout, used for any Method other than PILAR, null included.
     */
    private int nistValue;

    /**
     * Rules by topic name; getters add a rule the first time a key is asked about, so entries
     * accumulate.
     */
    private final Map<String, AccessRule> rulesByKey = new HashMap<>();
    private final Map<String, AccessRule> otherRules = new HashMap<>();


    /**
     * The shared instance has no session, so its constructor skips loading and both flag words
     * stay zero.
     */
    public static RuleSettings2 getInstance() {
        if (instance == null) {
            instance = new RuleSettings2(null);
        }
        return instance;
    }

    public RuleSettings2(Session session) {
        // The finally block runs rebuildSummary on every path, including the early return for a
        // null session and any exception from the Messages loads.
        try {
            this.session = session;
            if (session == null) {
                return;
            }
            this.pilarValue = Messages.loadPilarValue();
            Logger.debug(stringTable[12], Integer.valueOf(pilarValue));
            this.nistValue = Messages.loadNistValue();
        } finally {
            rebuildSummary();
        }
    }

    /**
     * True only for '1', 't', 'T', 'y' or 'Y'.
     */
    public static boolean isTruthy(char ch) {
        char lower = Character.toLowerCase(ch);
        return lower == '1' || lower == 't' || lower == 'y';
    }

    public int getValue(Method method) {
        return method == Method.PILAR ? pilarValue : nistValue;
    }

    public void setValue(Method method, int value) {
        if (method == Method.PILAR) {
            this.pilarValue = value;
        } else {
            this.nistValue = value;
        }
    }

    public boolean isTagged(Method method) {
        return hasBit(getValue(method), 2);
    }

    public void setTagged(Method method, boolean tag) {
        if (method == Method.PILAR) {
            // withBit returns a new int, so the result must be stored back into the field.
            pilarValue = withBit(pilarValue, 2, tag);
        } else {
            nistValue = withBit(nistValue, 2, tag);
        }
    }

    public boolean isHidden(Method method) {
        return hasBit(getValue(method), 0);
    }

    public void setHidden(Method method, boolean hidden) {
        if (method == Method.PILAR) {
            pilarValue = withBit(pilarValue, 0, hidden);
        } else {
            nistValue = withBit(nistValue, 0, hidden);
        }
    }

    public boolean isLocked(Method method) {
        return hasBit(getValue(method), 3);
    }

    public void setLocked(Method method, boolean value) {
        if (method == Method.PILAR) {
            pilarValue = withBit(pilarValue, 3, value);
        } else {
            nistValue = withBit(nistValue, 3, value);
        }
    }

    public int getHiddenOffset(Method method) {
        // Gives -2 when bit 0 of the method's flag word is set, otherwise 0.
        return isHidden(method) ? -2 : 0;
    }

    public void invalidate() {
        if (session != null) {
            session.clearSessionView();
            session.clearCaches();
        }
        // Dropping both caches makes collectItems and isMarked rebuild from the current tagged
        // flags on their next call.
        items = null;
        visited = null;
        if (session != null) {
            // Runs only with a session; each catalog topic's aliases are reset before the sources
            // are stopped.
            for (Topic topic : session.getCatalog()) {
                topic.resetAliases();
            }
            session.stopSources();
        }
        rebuildSummary();
    }


    private BitSet visited;
    private List<Item> items;

    /**
     * Keeps an entry when the tagged bit of its own method is set (NIST for isNist entries, PILAR
     * otherwise). The list stays cached until invalidate, so later setTagged calls do not change
     * it.
     */
    public List<Item> collectItems() {
        if (items == null) {
            items = new ArrayList<>();
            for (Item c : Session2.getInstance().getAllEntries()) {
                if (c.isNist()) {
                    if (isTagged(Method.NIST)) {
                        items.add(c);
                    }
                } else if (isTagged(Method.PILAR)) {
                    items.add(c);
                }
            }
        }
        return items;
    }
    public boolean isMarked(Item node) {
        // On the first call marks every collected item and all its descendants; later calls only
        // read the cached set.
        if (visited == null) {
            visited = new BitSet();
            for (Item c : collectItems()) {
                markRecursive(visited, c);
            }
        }
        // An index never marked, or past the set's length, reads as false.
        return visited.get(node.getIndex());
    }

    private void markRecursive(BitSet set, Item node) {
        // Marks the node first, then each child depth first.
        set.set(node.getIndex());
        for (Item child : node.getChildren()) {
            markRecursive(set, child);
        }
    }

    public String getValueFor(Topic topic) {
        if (topic == null) return "";
        return lookupValue(topic.getName());
    }

    public String lookupValue(String key) {
        if (key == null || key.isEmpty()) return "";
        AccessRule rule = rulesByKey.get(key);
        // An unknown key gets a rule with no source, stored so that repeat calls use the same
        // rule.
        if (rule == null) {
            rule = new AccessRule(key, (RuleSource) null);
            rulesByKey.put(key, rule);
        }
        return rule.flagsCode();
    }

    public void setValueFor(Topic topic, String value) {
        if (topic == null) return;
        putValue(topic.getName(), value);
        // The aliases are reset after the new rule has been stored.
        topic.resetAliases();
    }

    public void putValue(String key, String value) {
        if (key == null || key.isEmpty()) return;
        Logger.debug(stringTable[0], key, value);
        // Replaces any existing rule for the key, so its readable, writable and entry settings are
        // lost from the map.
        AccessRule rule = new AccessRule(key, value);
        rulesByKey.put(key, rule);
        AppLogger.log(LogLevel.INFO, key + stringTable[5] + rule);
    }

    public void warnUnsupported(String key, int tag) {
        // The key is the only format argument.
        AppLogger.logFormatted(LogLevel.WARNING, stringTable[9], new Object[] {key});
    }

    public boolean hasRuleFor(Topic topic) {
        if (topic == null) return false;
        return hasRuleForKey(topic.getName());
    }

    public boolean hasRuleForKey(String key) {
        if (key == null || key.isEmpty()) return false;
        // On first lookup, readable is seeded from isDefaultAllowed, and a registered key also
        // gets an entry for Registry2's current name from defaultForPair. Later calls return the
        // stored flag.
        AccessRule rule = rulesByKey.get(key);
        if (rule == null) {
            rule = new AccessRule(key, (RuleSource) null);
            rule.setReadable(isDefaultAllowed(key));
            if (RuleRegistry.isRegistered(key)) {
                String envDefault = Registry2.current.getName();
                rule.setEntry(envDefault, defaultForPair(key, envDefault));
            }
            rulesByKey.put(key, rule);
        }
        return rule.getReadable();
    }

    private boolean isDefaultAllowed(String key) {
        // A Messages entry for the key plus this suffix wins; otherwise the key is allowed unless
        // setDisabled added it with grade 0.
        String messageKey = key + stringTable[2];
        if (Messages.find(messageKey) != null) {
            return Messages.getBoolean(messageKey);
        }
        return !disabledKeys.contains(key);
    }

    /**
     * Read only when a rule is first created, so changing it does not affect rules already cached.
     */
    private final Set<String> disabledKeys = new HashSet<>();

    void setEnabled(String key, boolean enabled) {
        if (key == null || key.isEmpty()) return;
        // Only changes an existing rule; for an unknown key it logs and does nothing, so a getter
        // must have created the rule first.
        AccessRule rule = rulesByKey.get(key);
        if (rule == null) {
            Logger.debug(stringTable[1], (Object) key);
        }
        if (rule != null) {
            rule.setReadable(enabled);
        }
    }

    public boolean isEnabledFor(Topic topic) {
        if (topic == null) return false;
        return isEnabledForKey(topic.getName());
    }

    public boolean isEnabledForKey(String key) {
        if (key == null || key.isEmpty()) return false;
        AccessRule rule = rulesByKey.get(key);
        // The first lookup seeds writable from defaultEnabled; later calls return the stored flag.
        if (rule == null) {
            rule = new AccessRule(key, (RuleSource) null);
            rule.setWritable(defaultEnabled(key));
            rulesByKey.put(key, rule);
        }
        return rule.getWritable();
    }

    private boolean defaultEnabled(String key) {
        // Checked in order: a Messages entry, then globalDefault (null or ENABLED gives true,
        // DISABLED gives false), then for any other global value the per-key level with the same
        // mapping. Unknown levels give true. For example, with a global value that is neither
        // constant and a key level of DISABLED, the result is false.
        String messageKey = key + stringTable[13];
        if (Messages.find(messageKey) != null) {
            return Messages.getBoolean(messageKey);
        }
        if (globalDefault == null) {
            return true;
        }
        if (globalDefault == ConfigWriter.ENABLED) {
            return true;
        }
        if (globalDefault == ConfigWriter.DISABLED) {
            return false;
        }
        Integer keyDef = perKeyDefault.get(key);
        if (keyDef == null) {
            return true;
        }
        if (keyDef == ConfigWriter.ENABLED) {
            return true;
        }
        if (keyDef == ConfigWriter.DISABLED) {
            return false;
        }
        return true;
    }

    public void setEnabledFor(Topic topic, boolean enabled) {
        if (topic == null) return;
        setEnabledForKey(topic.getName(), enabled);
    }

    void setEnabledForKey(String key, boolean enabled) {
        // There is no null or empty check here; a key with no rule only logs.
        AccessRule rule = rulesByKey.get(key);
        if (rule == null) {
            Logger.debug(stringTable[11], (Object) key);
        }
        if (rule != null) {
            rule.setWritable(enabled);
        }
    }


    public boolean isSetForDefault(Topic topic) {
        return isSetFor(topic, Registry2.current.getName());
    }

    public boolean isSetFor(Topic topic, String pname) {
        if (topic == null) return false;
        return isSetForKey(topic.getName(), pname);
    }

    public boolean isSetForKey(String key, String pname) {
        if (key == null || key.isEmpty()) return false;
        if (pname == null || pname.isEmpty()) return false;
        AccessRule rule = rulesByKey.get(key);
        if (rule == null) {
            rule = new AccessRule(key, (RuleSource) null);
            // Only this pname's entry is seeded; a different pname asked about later for the same
            // rule gets no default.
            rule.setEntry(pname, defaultForPair(key, pname));
            rulesByKey.put(key, rule);
        }
        return AccessRule.containsEntry(rule, pname);
    }

    private boolean defaultForPair(String key, String pname) {
        // The message key depends only on the key, so every pname gets the same default; a missing
        // entry gives false.
        String messageKey = key + stringTable[3];
        if (Messages.find(messageKey) != null) {
            return Messages.getBoolean(messageKey);
        }
        return false;
    }

    void setPairFlag(String key, String pname, boolean flag) {
        if (key == null || key.isEmpty()) return;
        if (pname == null || pname.isEmpty()) return;
        // Like setEnabled, this changes only a rule that already exists.
        AccessRule rule = rulesByKey.get(key);
        if (rule == null) {
            Logger.debug(stringTable[10], (Object) key);
        }
        if (rule != null) {
            rule.setEntry(pname, flag);
        }
    }

    public void enablePair(String key, String pname) {
        setPairFlag(key, pname, true);
    }

    public void disablePair(String key, String pname) {
        setPairFlag(key, pname, false);
    }

    public int getValueOf(Topic topic) {
        if (topic == null) return defaultValue;
        return getIntForKey(topic.getName());
    }

    public int getIntForKey(String key) {
        if (key == null || key.isEmpty()) return defaultValue;
        AccessRule rule = rulesByKey.get(key);
        if (rule == null) {
            rule = new AccessRule(key, (RuleSource) null);
            // A new rule starts locked exactly when defaultValue is -2; for example, after
            // setDefault(-2) an unseen key's rule is locked.
            rule.locked = defaultValue == -2;
            rulesByKey.put(key, rule);
        }
        return rule.getLockState();
    }

    public void setDefault(int tag) {
        // Affects only rules created afterwards and the value returned for a null topic or an
        // empty key.
        this.defaultValue = tag;
    }

    public void setGlobalDefault(int tag) {
        // Once this is set, defaultEnabled no longer returns true merely because globalDefault is
        // null.
        this.globalDefault = Integer.valueOf(tag);
    }

    public void setLevelFor(Topic topic, int tag) {
        if (topic == null) return;
        // Read by defaultEnabled only when globalDefault is neither ENABLED nor DISABLED.
        perKeyDefault.put(topic.getName(), tag);
    }

    public void setLevelForKey(String key, int tag) {
        if (key == null) return;
        // Resolves the key through the session if there is one, else through Topic.find; a null
        // result is ignored by setLevelFor.
        setLevelFor(session != null ? session.lookupEntry(key) : Topic.find(key), tag);
    }

    public void setDisabled(String key, int grade) {
        if (key == null) return;
        // Grade 0 disables the key; any other grade removes it from the set.
        if (grade == 0) {
            disabledKeys.add(key);
        } else {
            disabledKeys.remove(key);
        }
    }

    private static boolean hasBit(int value, int bit) {
        // For example, value 5 (binary 101) has bits 0 and 2 set, so it reads as hidden and tagged
        // but not locked.
        return ((value >> bit) & 1) != 0;
    }

    public static int withBit(int value, int bit, boolean on) {
        if (on) {
            // For example, withBit(1, 3, true) gives 9 and withBit(5, 2, false) gives 5 & ~4 = 1.
            return value | (1 << bit);
        }
        return value & ~(1 << bit);
    }

    private static boolean charIsTruthy(String s, int index) {
        try {
            return isTruthy(s.charAt(index));
        } catch (Exception e) {
            return false;
        }
    }

    private void rebuildSummary() {
        // Starts from message text and fixed text, adds a marker for each hidden flag, then adds
        // each visible topic that is set for the current registry name, followed by a separator.
        StringBuilder sb = new StringBuilder(Messages.getText(stringTable[15]));
        sb.append(stringTable[4]);
        if (isHidden(Method.PILAR)) sb.append(stringTable[14]);
        if (isHidden(Method.NIST)) sb.append(stringTable[7]);
        for (Topic topic : Session2.getVisibleItems()) {
            // isSetForDefault creates and caches a rule for any topic not seen before.
            if (isSetForDefault(topic)) {
                sb.append(topic.getName()).append(stringTable[17]);
            }
        }
        String summary = sb.toString();
        if (stringTable[8] != null && summary.endsWith(stringTable[8]))
            summary = summary.substring(0, summary.length() - 3);
        // Skipping unchanged summaries keeps repeated rebuilds from logging the same line again.
        if (lastSummary.equals(summary))
            return;
        lastSummary = summary;
        AppLogger.log(LogLevel.INFO, summary);
    }

    public Set<String> getKeys() {
        // The key set is a live view of the map, so rules created later also appear in it.
        return rulesByKey.keySet();
    }
    Boolean cachedFlag = null;

    public boolean isFlagEnabled(Node3 node3) {
        // The Messages flag is read once, with default true, and the cached value is returned for
        // every node.
        if (cachedFlag == null) {
            cachedFlag = Messages.getFlag(stringTable[16], true);
        }
        return cachedFlag;
    }

    public Collection<String> getAliases(String key) {
        AccessRule rule = rulesByKey.get(key);
        // An unknown key gets and caches an empty rule, as in lookupValue.
        if (rule == null) {
            rule = new AccessRule(key, (RuleSource) null);
            rulesByKey.put(key, rule);
        }
        return rule.entries;
    }

    static boolean isTruthyAt(String s, int index) {
        // Package-level access to charIsTruthy.
        return charIsTruthy(s, index);
    }

    // Level returned when no topic or key is given.
    private int defaultValue = 0;
    /**
     * Stays null until setGlobalDefault is called.
     */
    private Integer globalDefault;
    private final Map<String, Integer> perKeyDefault = new HashMap<>();

    /**
     * Holds the last logged summary, against which rebuildSummary compares.
     */
    private String lastSummary = "";
}
