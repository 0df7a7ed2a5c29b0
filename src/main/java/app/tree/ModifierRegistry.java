/*
 * Keeps per-node, per-stat state in three nested maps (boolean flags, Binding2 records carrying an
 * additive, percent and multiplier value, and text labels) and answers lookups that fall back to
 * TypeRegistry bindings, found by the stat's name, when no own value is stored. Setters create
 * rows lazily and invalidate changeTracker. writeTo walks the union of keys from the three maps
 * and emits one object per node/stat pair, while readFrom feeds parsed attributes back through the
 * same setters. getTotalMultiplier resolves in order: own multiplier, then registry multiplier,
 * then a value combined from the total additive and percent.
 */
package app.tree;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Stores per-stat state (additive/percent/multiplier modifiers and optional text labels)
// plus miscellaneous flags, keyed by target tree node and account stat.
// Provides change tracking, a value cache, and serialization hooks.
public class ModifierRegistry {
    /**
     * Used only by readFrom, to turn a stored node label back into a TreeNode3 through
     * AttributeParser.resolveNode.
     */
    private final Session context;
    /**
     * Only true entries are stored, because setFlag removes the entry instead of storing false; an
     * emptied row stays in place, so its node still shows up in getTargets.
     */
    private final Map<TreeNode3, Map<Account, Boolean>> flags = new HashMap<>();
    private final Map<TreeNode3, Map<Account, Boolean>> suppressedFlags = new HashMap<>();// never updated
    private final Map<TreeNode3, Map<Account, Binding2>> modifiers = new HashMap<>();
    private final Map<TreeNode3, Map<Account, Binding2>> savedModifiers = new HashMap<>();// never updated
    private final Map<TreeNode3, Map<Account, String>> labels = new HashMap<>();
    private final Map<TreeNode3, Map<Account, String>> savedLabels = new HashMap<>();// never updated
    /**
     * setFlag invalidates every entry here, while the three modifier setters invalidate only the
     * one node/stat pair they touched.
     */
    private final KeyedCache<TreeNode3, Account, Binding2> changeTracker = new KeyedCache<>();
    private long lastChange = Long.MIN_VALUE;//never updated
    /**
     * Holds one Key per node/stat pair, so repeated getOrCreateCacheEntry calls for the same pair
     * return the same instance.
     */
    private final KeyedCache<TreeNode3, Account, Key> cache = new KeyedCache<>();

    public ModifierRegistry(Session context) {
        this.context = context;
    }

    /**
     * A missing row and a missing entry both read as false.
     */
    public boolean isFlagSet(TreeNode3 node, Account stat) {
        Map<Account, Boolean> map = flags.get(node);
        if (map == null) {
            return false;
        } else {
            Boolean b = map.get(stat);
            return (b == null ? false : b);
        }
    }

    public void setFlag(TreeNode3 node, Account stat, boolean enabled) {
        // Comparing with the current value first keeps no-op calls from invalidating the whole
        // change tracker.
        boolean prev = isFlagSet(node, stat);
        if (enabled == prev) {
            return;
        } else {
            Map<Account, Boolean> row = flags.get(node);
            if (enabled) {
                if (row == null) {
                    row = new HashMap<>();
                    flags.put(node, row);
                }
                row.put(stat, true);
                changeTracker.invalidateAll();
            } else {
                // Clearing a flag on a node that has no row has nothing to remove, so it returns
                // without invalidating.
                if (row == null) {
                    return;
                }
                row.remove(stat);
                changeTracker.invalidateAll();
                return;
            }
        }
    }

    /**
     * Returns the registry default for the stat's name; node is not consulted, and an unknown name
     * yields null.
     */
    public AdditiveBonus getAdditive(TreeNode3 node, Account stat) {
        Binding2 def = TypeRegistry.findBinding(stat.getName());
        if (def == null) {
            return null;
        }
        return def.getSource();
    }

    public Level getPercent(TreeNode3 node, Account stat) {
        Binding2 def = TypeRegistry.findBinding(stat.getName());
        if (def == null) {
            return null;
        }
        return def.getConverter();
    }

    public Grade getMultiplier(TreeNode3 node, Account stat) {
        Binding2 def = TypeRegistry.findBinding(stat.getName());
        if (def == null) {
            return null;
        }
        return def.getSink();
    }

    public AdditiveBonus getTotalAdditive(TreeNode3 node, Account stat) {
        // findOwnModifier returns an empty Binding2 rather than null, so this chain cannot
        // dereference null; a null own value falls back to the registry default.
        AdditiveBonus value = findOwnModifier(node, stat).getSource();
        if (value == null) {
            return getAdditive(node, stat);
        } else {
            return value;
        }
    }

    public Level getTotalPercent(TreeNode3 node, Account stat) {
        Level value = findOwnModifier(node, stat).getConverter();
        if (value == null) {
            return getPercent(node, stat);
        } else {
            return value;
        }
    }

    public Grade getTotalMultiplier(TreeNode3 node, Account stat) {
        Binding2 custom = findOwnModifier(node, stat);
        Grade value = custom.getSink();
        if (value != null) {
            return value;
        }
        value = getMultiplier(node, stat);
        if (value != null) {
            return value;
        }
        // Reached only when neither an own nor a registry multiplier exists; both totals here may
        // themselves be registry defaults.
        AdditiveBonus additive = getTotalAdditive(node, stat);
        Level percent = getTotalPercent(node, stat);
        return Names.combine(additive, percent);
    }

    public Binding2 findModifier(TreeNode3 node, Account stat) {
        Binding2 def = TypeRegistry.findBinding(stat.getName());
        return def;
    }

    /**
     * Falls back to the registry only when the node has no row at all; a node with a row but no
     * entry for this stat yields null.
     */
    public Binding2 getModifier(TreeNode3 node, Account stat) {
        Map<Account, Binding2> map = modifiers.get(node);
        if (map == null) {
            return findModifier(node, stat);
        } else {
            return map.get(stat);
        }
    }

    public void reset() {
    }

    public void setLabel(TreeNode3 node, Account stat, String label) {
        Map<Account, String> row = labels.get(node);
        // Null or empty labels delete the entry, so the map only ever holds non-empty labels.
        if (label == null || label.isEmpty()) {
            if (row == null) {
                return;
            }
            row.remove(stat);
        } else {
            if (row == null) {
                row = new HashMap<>();
                labels.put(node, row);
            }
            row.put(stat, label);
        }
    }

    public String getLabel(TreeNode3 node, Account stat) {
        Map<Account, String> row = labels.get(node);
        if (row == null) {
            return null;
        } else {
            return row.get(stat);
        }
    }

    /**
     * Returns the instance stored in the map, so the setters below change the registry in place.
     */
    private Binding2 getOrCreateModifier(TreeNode3 node, Account stat) {
        Map<Account, Binding2> row = modifiers.get(node);
        if (row == null) {
            row = new HashMap<>();
            modifiers.put(node, row);
        }
        Binding2 model = row.get(stat);
        if (model == null) {
            model = new Binding2();
            row.put(stat, model);
        }
        return model;
    }

    /**
     * Unlike getOrCreateModifier, the fresh Binding2 is not stored, so read paths never add keys
     * to modifiers or to getTargets.
     */
    private Binding2 findOwnModifier(TreeNode3 node, Account stat) {
        Map<Account, Binding2> row = modifiers.get(node);
        Binding2 model = row == null ? null : row.get(stat);
        return model == null ? new Binding2() : model;
    }

    public void setAdditive(TreeNode3 node, Account stat, AdditiveBonus value) {
        getOrCreateModifier(node, stat).setSource(value);
        changeTracker.invalidate(node, stat);
    }

    public void setPercent(TreeNode3 node, Account stat, Level value) {
        getOrCreateModifier(node, stat).setConverter(value);
        changeTracker.invalidate(node, stat);
    }

    public void setMultiplier(TreeNode3 node, Account stat, Grade value) {
        getOrCreateModifier(node, stat).setSink(value);
        changeTracker.invalidate(node, stat);
    }

    public void writeTo(TagWriter writer, boolean endOnly) {
        Collection<TreeNode3> targets = getTargets();
        // With nothing stored, not even the enclosing object is written.
        if (targets.isEmpty()) {
            return;
        }
        writer.startObject(strings[6]);
        for (TreeNode3 node : targets) {
            for (Account stat : getStatKeys(node)) {
                writer.startObject(strings[1]);
                writer.attribute(strings[8], node.getLabel());
                writer.attribute(strings[0], stat.getName());
                // The flag is written for every pair, even false, because a pair may exist only
                // through modifiers or labels.
                writer.putBoolean(strings[7], isFlagSet(node, stat));
                // Totals include the TypeRegistry fallback, so values written here can be registry
                // defaults that were never set on this registry.
                if (getTotalAdditive(node, stat) != null) {
                    writer.attribute("", Names.bonusLabel(getTotalAdditive(node, stat)));
                }
                if (getTotalPercent(node, stat) != null) {
                    writer.attribute("", Names.levelLabel(getTotalPercent(node, stat)));
                }
                if (getTotalMultiplier(node, stat) != null) {
                    writer.attribute("", Names.gradeLabel(getTotalMultiplier(node, stat)));
                }
                String label = getLabel(node, stat);
                if (label != null && label.length() > 0) {
                    // The label goes out as the element's text; readFrom reads it back with
                    // getValue.
                    writer.writeText(label);
                }
                writer.endObject();
            }
        }
        writer.endObject();
    }

    public void readFrom(Node dinger) {
        // Each child element names a node and a stat; if either fails to resolve, the element is
        // skipped, and an unknown stat name is also logged.
        Node set = dinger.findElement(strings[4]);
        if (set == null) {
            return;
        }
        for (Node dong : set.getElementsByName(strings[9])) {
            TreeNode3 node = AttributeParser.resolveNode(context, dong.getAttribute(strings[3]));
            String nodeName = dong.getAttribute(strings[5]);
            Account stat = TypeRegistry.findNode(nodeName);
            if (stat == null) {
                AppLogger.logDuplicateCode(nodeName);
            }
            if (node == null || stat == null) {
                continue;
            }
            // A missing flag attribute counts as enabled.
            boolean enabled = dong.getBoolean(strings[2], true);
            setFlag(node, stat, enabled);
            // The three setters run unconditionally, so every accepted element creates a modifiers
            // entry for its pair, even when nothing parses.
            setAdditive(node, stat, Names.parseBonus(dong.getAttribute("")));
            setPercent(node, stat, Names.parseLevel(dong.getAttribute("")));
            setMultiplier(node, stat, Names.parseGrade(dong.getAttribute("")));
            setLabel(node, stat, dong.getValue());
        }
    }

    public boolean isEmpty() {
        // Rows emptied by removals keep the outer maps non-empty, so this can be false with no
        // stored values.
        return flags.isEmpty() && modifiers.isEmpty() && labels.isEmpty();
    }

    public Collection<TreeNode3> getTargets() {
        // A new set is built on each call, so callers can modify it without touching the maps.
        Set<TreeNode3> keys = new HashSet<>();
        keys.addAll(flags.keySet());
        keys.addAll(modifiers.keySet());
        keys.addAll(labels.keySet());
        return keys;
    }

    public Collection<Account> getStatKeys(TreeNode3 node) {
        Set<Account> keys = new HashSet<>();
        // If any lookup throws, the exception is logged and whatever keys were gathered so far are
        // returned.
        try {
            if (flags.get(node) != null) {
                keys.addAll(flags.get(node).keySet());
            }
            if (modifiers.get(node) != null) {
                keys.addAll(modifiers.get(node).keySet());
            }
            if (labels.get(node) != null) {
                keys.addAll(labels.get(node).keySet());
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return keys;
    }

    public Key getOrCreateCacheEntry(TreeNode3 node, Account stat) {
        Key result = cache.get(node, stat);
        // Created lazily on first request and kept for later calls.
        if (result == null) {
            result = new Key(node, stat);
            cache.put(node, stat, result);
        }
        return result;
    }

    /**
     * Filled once by the static block below; entries are used by index as element and attribute
     * names in writeTo and readFrom.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 6;
        int position = -1;
        int key = 74;
        boolean lastPart = false;
        // Reads the table in two parts. The first segment's length is the initial segmentLength,
        // and each later length is the character that follows the previous segment. Each segment
        // is decoded and interned in order; when a part runs out, the second part starts with its
        // own key and initial length, and lastPart ends the loop after it.
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // each character is XORed with the part key and a rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 17;
                        break;
                    }
                    case 1: {
                        mask = 85;
                        break;
                    }
                    case 2: {
                        mask = 100;
                        break;
                    }
                    case 3: {
                        mask = 34;
                        break;
                    }
                    case 4: {
                        mask = 4;
                        break;
                    }
                    case 5: {
                        mask = 85;
                        break;
                    }
                    default: {
                        mask = 75;
                        break;
                    }
                }
                // XORing with key^mask is its own inverse; the mask repeats every seven characters
                // by index within the segment.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Steps past the segment so position lands on the character that holds the next
            // segment's length.
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 5;
            position = -1;
            key = 82;
            lastPart = true;
        }
        strings = decoded;
    }
}
