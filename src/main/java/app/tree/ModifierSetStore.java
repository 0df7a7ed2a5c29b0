/*
 * Holds sets of SkillNode modifiers keyed either by an AuditDetail target (item modifiers) or by a
 * node/stat pair (keyed modifiers), and turns them into float multipliers. load and save translate
 * between these maps and element attributes listing modifier names; snapshot copies both maps and
 * the version into the saved fields, and restore copies them back. addModifier and removeModifier
 * change only item modifiers and stamp version with Clock.now(). getMultiplier multiplies the
 * target's item multiplier by the keyed multiplier for the exact pair; each accepted modifier
 * contributes 1 + level/100, and any level at or below -100 returns 0.
 */
package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Stores modifier sets attached either to whole targets or to specific node/stat pairs.
// Provides persistence, versioned snapshots, and multiplier lookups.
public class ModifierSetStore {
    private final Session context;
    /**
     * Stamped with Clock.now() by touch on every add or remove; snapshot and restore copy it to
     * and from savedVersion.
     */
    private long version = Long.MIN_VALUE;
    private long savedVersion = Long.MIN_VALUE;
    private Map<AuditDetail, Set<SkillNode>> itemModifiers = new HashMap<>();
    private Map<AuditDetail, Set<SkillNode>> savedItemModifiers = new HashMap<>();
    private Map<StatKeyPair, Set<SkillNode>> keyedModifiers = new HashMap<>();
    private Map<StatKeyPair, Set<SkillNode>> savedKeyedModifiers = new HashMap<>();
    // reused as the lookup key in getMultiplier
    private final StatKeyPair sharedKey = new StatKeyPair((ConstructorAccessMarker) null);

    public ModifierSetStore(Session context) {
        this.context = context;
    }

    /**
     * Elements carrying the item attribute load as item modifiers, otherwise elements carrying the
     * node attribute load as keyed ones, and elements with neither are ignored. Existing entries
     * are not cleared; loaded keys replace matching ones.
     */
    public void load(Node dinger) {
        Node set = dinger.findElement(strings[11]);
        if (set == null) {
            return;
        }
        for (Node dong : set.getElementsByName(strings[1])) {
            String nodeName = dong.getAttributeOrDefault(strings[9], (String) null);
            if (nodeName != null) {
                loadItem(nodeName, dong);
            } else {
                nodeName = dong.getAttributeOrDefault(strings[3], (String) null);
                if (nodeName != null) {
                    loadKeyed(nodeName, dong);
                }
            }
        }
    }

    private void loadItem(String nodeName, Node modifiersNode) {
        AuditDetail node = AttributeParser.resolveTarget(context, nodeName);
        if (node == null) {
            return;
        }
        String stringModifiers = modifiersNode.getAttributeOrDefault(strings[2], (String) null);
        Set<SkillNode> modifiers = parseModifiers(stringModifiers);
        // Empty sets are never stored, so every stored item set is non-empty.
        if (modifiers != null && modifiers.size() > 0) {
            itemModifiers.put(node, modifiers);
        }
    }

    private void loadKeyed(String nodeName, Node modifiersNode) {
        TreeNode3 node = AttributeParser.resolveNode(context, nodeName);
        if (node == null) {
            return;
        }
        String statName = modifiersNode.getAttributeOrDefault(strings[5], (String) null);
        if (statName == null) {
            return;
        }
        Account stat = AttributeParser.resolveStat(statName);
        if (stat == null) {
            return;
        }
        String stringModifiers = modifiersNode.getAttributeOrDefault(strings[4], (String) null);
        Set<SkillNode> modifiers = parseModifiers(stringModifiers);
        // Requires a resolvable node, a stat name that resolves, and at least one resolvable
        // modifier; otherwise nothing is stored.
        if (modifiers == null || modifiers.isEmpty()) return;
        StatKeyPair key = new StatKeyPair(node, stat);
        keyedModifiers.put(key, modifiers);
    }

    /**
     * Names are trimmed and unresolvable ones dropped; the set collapses duplicates, so "a, a"
     * yields one node.
     */
    public static Set<SkillNode> parseModifiers(String text) {
        Set<SkillNode> set = new HashSet<>();
        for (String nodeName : Splitter.split(text)) {
            SkillNode node = AttributeParser.resolveSkillNode(nodeName.trim());
            if (node != null) {
                set.add(node);
            }
        }
        return set;
    }

    /**
     * Item sets are written only while context.isSourceActive reports their target active; keyed
     * sets are always written. Empty sets are skipped in both loops.
     */
    public void save(TagWriter writer, boolean endOnly) {
        writer.startObject(strings[0]);
        for (Map.Entry<AuditDetail, Set<SkillNode>> entry : itemModifiers.entrySet()) {
            AuditDetail node = entry.getKey();
            if (context.isSourceActive(node)) {
                Set<SkillNode> modifiers = entry.getValue();
                if (modifiers.size() > 0) {
                    writer.startObject(strings[7]);
                    writer.attribute(strings[10], node.getLabel(endOnly));
                    writer.attribute(strings[2], serialize(modifiers));
                    writer.endObject();
                }
            }
        }
        for (Map.Entry<StatKeyPair, Set<SkillNode>> entry : keyedModifiers.entrySet()) {
            StatKeyPair key = entry.getKey();
            Set<SkillNode> modifiers = entry.getValue();
            if (modifiers.size() > 0) {
                writer.startObject(strings[7]);
                writer.attribute(strings[6], StatKeyPair.nodeOf(key).formatName(endOnly));
                writer.attribute(strings[8], StatKeyPair.statOf(key).getName());
                writer.attribute(strings[2], serialize(modifiers));
                writer.endObject();
            }
        }
        writer.closeObject(strings[0]);
    }

    /**
     * Each name is followed by a comma, so a set of a and b gives "a,b," in HashSet iteration
     * order.
     */
    private static String serialize(Set<SkillNode> modifiers) {
        StringBuilder builder = new StringBuilder();
        for (SkillNode node : modifiers) {
            builder.append(node.getName()).append(',');
        }
        return builder.toString();
    }

    /**
     * Copies each set and each StatKeyPair key, so later edits to the live maps leave the snapshot
     * unchanged; empty sets are dropped.
     */
    public void snapshot() {
        this.savedVersion = version;
        this.savedItemModifiers.clear();
        for (Map.Entry<AuditDetail, Set<SkillNode>> entry : itemModifiers.entrySet()) {
            AuditDetail node = entry.getKey();
            Set<SkillNode> modifiers = entry.getValue();
            if (modifiers.size() > 0) {
                this.savedItemModifiers.put(node, new HashSet<>(modifiers));
            }
        }
        this.savedKeyedModifiers.clear();
        for (Map.Entry<StatKeyPair, Set<SkillNode>> entry : keyedModifiers.entrySet()) {
            StatKeyPair key = entry.getKey();
            Set<SkillNode> modifiers = entry.getValue();
            if (modifiers.size() > 0) {
                this.savedKeyedModifiers.put(new StatKeyPair(key), new HashSet<>(modifiers));
            }
        }
    }

    public void restore() {
        this.version = savedVersion;
        this.itemModifiers.clear();
        // Each restored item set is a new copy, so editing it afterwards does not alter the
        // snapshot.
        savedItemModifiers.forEach((node, modifiers) -> this.itemModifiers.put(node, new HashSet<>(modifiers)));
        this.keyedModifiers.clear();
        this.keyedModifiers.putAll(savedKeyedModifiers);
    }

    long getVersion() {
        return this.version;
    }

    public void addModifier(AuditDetail node, SkillNode modifier) {
        Set<SkillNode> modifiers = itemModifiers.get(node);
        if (modifiers == null) {
            modifiers = new HashSet<>();
            itemModifiers.put(node, modifiers);
        }
        // For a special parent, the new modifier's siblings are removed first, so each target
        // keeps at most one child of that parent added here; for example, adding B after its
        // sibling A leaves only B.
        if (modifier.getParent().isSpecial()) {
            modifiers.removeAll(modifier.getParent().getChildren());
        }
        modifiers.add(modifier);
        touch();
    }

    private void touch() {
        this.version = Clock.now();
    }

    public void removeModifier(AuditDetail node, SkillNode modifier) {
        Set<SkillNode> modifiers = itemModifiers.get(node);
        if (modifiers != null) {
            modifiers.remove(modifier);
        }
        // The version is bumped even when nothing was removed.
        touch();
    }

    public boolean hasModifier(AuditDetail node, SkillNode modifier) {
        if (itemModifiers.isEmpty()) {
            return false;
        }
        Set<SkillNode> modifiers = itemModifiers.get(node);
        return modifiers != null && modifiers.contains(modifier);
    }

    private float getItemMultiplier(AuditDetail node, Account stat) {
        if (itemModifiers.isEmpty()) {
            return 1.0f;
        }
        Set<SkillNode> modifiers = itemModifiers.get(node);
        if (modifiers == null || modifiers.isEmpty()) {
            return 1.0f;
        }
        float multiplier = 1.0f;
        for (SkillNode modifier : modifiers) {
            if (modifier.accepts(stat)) {
                int value = modifier.getLevel();
                // Levels combine multiplicatively: 50 gives 1.5, and 50 with -20 gives 1.5 × 0.8 =
                // 1.2; a level of -100 or lower returns 0 immediately, whatever the other
                // modifiers are.
                if (value <= -100) {
                    return 0.0f;
                }
                multiplier *= (1.0f + value / 100.0f);
            }
        }
        return multiplier;
    }

    /**
     * Keyed modifiers for the exact pair apply on top of the target's item multiplier; with no
     * keyed set, the item multiplier alone is returned.
     */
    float getMultiplier(TreeNode3 node, Account stat) {
        if (keyedModifiers.isEmpty()) {
            return getItemMultiplier(node.getTarget(), stat);
        }
        sharedKey.set(node, stat);
        Set<SkillNode> modifiers = keyedModifiers.get(sharedKey);
        if (modifiers == null || modifiers.isEmpty()) {
            return getItemMultiplier(node.getTarget(), stat);
        }
        float multiplier = getItemMultiplier(node.getTarget(), stat);
        for (SkillNode modifier : modifiers) {
            if (modifier.accepts(stat)) {
                int value = modifier.getLevel();
                if (value <= -100) {
                    return 0.0f;
                }
                multiplier *= (1.0f + value / 100.0f);
            }
        }
        return multiplier;
    }

    /**
     * Selects item modifiers by hasAttribute(modifierLevel) rather than by stat, and ignores keyed
     * modifiers; the same -100 cutoff and multiplicative combination apply.
     */
    float getMultiplierForLevel(TreeNode3 node, int modifierLevel) {
        if (itemModifiers.isEmpty()) {
            return 1.0f;
        }
        AuditDetail target = node.getTarget();
        Set<SkillNode> modifiers = itemModifiers.get(target);
        if (modifiers == null || modifiers.isEmpty()) {
            return 1.0f;
        }
        float multiplier = 1.0f;
        for (SkillNode modifier : modifiers) {
            if (modifier.hasAttribute(modifierLevel)) {
                int value = modifier.getLevel();
                if (value <= -100) {
                    return 0.0f;
                }
                multiplier *= (1.0f + value / 100.0f);
            }
        }
        return multiplier;
    }

    /**
     * Filled once by the static block below; entries are used by index as element and attribute
     * names in load and save.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 17;
        int position = -1;
        int key = 55;
        boolean lastPart = false;
        // Same two-part scheme as in ModifierRegistry: each segment after the first takes its
        // length from the character that follows the previous one, and each is decoded with its
        // part's key and a mask that repeats every seven characters, then interned in order.
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // each character is XORed with the part key and a rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 57;
                        break;
                    }
                    case 1: {
                        mask = 10;
                        break;
                    }
                    case 2: {
                        mask = 20;
                        break;
                    }
                    case 3: {
                        mask = 93;
                        break;
                    }
                    case 4: {
                        mask = 58;
                        break;
                    }
                    case 5: {
                        mask = 108;
                        break;
                    }
                    default: {
                        mask = 4;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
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
            segmentLength = 6;
            position = -1;
            key = 14;
            lastPart = true;
        }
        strings = decoded;
    }
}
