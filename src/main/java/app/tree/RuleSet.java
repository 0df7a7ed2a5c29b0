/*
 * Holds boolean options by name and per-entry upper limits gathered from the items aimed at one
 * AuditDetail. The constructor scans the owner's container and keeps the largest max amount seen
 * for each registry entry. isEnabled resolves a name through two fixed keywords, then the local
 * cache, then a parent chain. getLimits and getConfig also defer to the parent when one is set.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleSet {

    private final Map<String, Boolean> cache = new HashMap<String, Boolean>();
    private final List<Rule2> rules;
    private Map<String, Rule2> namedRules;
    private AuditDetail config;
    /**
     * Indexed by NamedItem.getIndex() and sized to the registry. Every slot starts at zero, so
     * only positive maxima raise it.
     */
    private int[] limits;
    private RuleSet parent;
    private static final String[] strings;

    // strings are stored XOR-masked in length-prefixed chunks and decoded once
    static {
        String mask = "\u0039\u0078\u0042\u0045\u005a\u0023\u007a";
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int pos = 0;
        int len = 6;
        while (packed.length() > 0) {
            char[] chars = packed.substring(pos, pos + len).toCharArray();
            int i = 0;
            do {
                chars[i] ^= 23 ^ mask.charAt(i % 7);
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += len;
            if (pos >= packed.length())
                break;
            len = packed.charAt(pos);
            pos++;
        }
        strings = decoded;
    }

    public RuleSet(AuditDetail node) {
        boolean ro = Toggle.isDisabled();
        this.rules = new ArrayList<>();
        this.namedRules = new HashMap<>();
        this.config = node;
        this.limits = new int[LookupRegistry.size()];

        NamedItem nullRef = LookupRegistry.getNullEntry();
        int nullRefIndex = nullRef.getIndex();

        outer:
        for (TreeNode3 treeNode : node.owner.getContainer().getAllItems()) {
            // When Toggle.isDisabled() is false, an item is skipped if it is disabled or targets a
            // different detail.
            if ((treeNode.isDisabled2()) && (!ro))
                continue;
            if ((treeNode.getTarget() != node) && (!ro))
                continue;

            // In the standard edition an item feeds only the null entry's slot, from its empty
            // value, and the per-entry scan below is not reached.
            if (AppEdition.isStandard()) {
                if (treeNode.isStateActive(nullRef) && (!ro))
                    continue;

                Amount statusAmount = treeNode.getEmptyValue();
                if (statusAmount != null) {
                    int statusValue = statusAmount.getMax();
                    if (statusValue > this.limits[nullRefIndex])
                        this.limits[nullRefIndex] = statusValue;
                }

                if (!ro)
                    continue;
            }

            // Each registry entry not active on the item raises its slot to the item's max amount
            // for it, so maxima 3 then 5 leave 5. In the alternate mode the loop exits on the
            // first inactive entry.
            for (NamedItem ref : LookupRegistry.getEntries()) {
                boolean active = treeNode.isStateActive(ref);
                // in the alternate mode only the first entry decides whether the scan goes on
                if (ro) {
                    if (active)
                        continue outer;
                    break outer;
                }
                if (active)
                    continue;

                Amount statusAmount = treeNode.getAmountFor(ref);
                int idx = ref.getIndex();
                if (statusAmount != null) {
                    int value = statusAmount.getMax();
                    if (value > this.limits[idx])
                        this.limits[idx] = value;
                }
            }

            if (ro)
                break;
        }

        // Only when Messages holds no entries does the constructor write the global Toggle, from
        // the state read at its start.
        if (Messages.size() == 0) {
            Toggle.setEnabled(!ro);
        }
    }

    public void setOption(String key, boolean value) {
        this.cache.put(key, value);
    }

    /**
     * Lookup order: null or empty gives false, then two fixed keywords compared ignoring case
     * force true or false, then the cache, then the parent. A name found nowhere gives false.
     */
    public boolean isEnabled(String key) {
        if ((key == null) || (key.length() == 0))
            return false;

        if (key.equalsIgnoreCase(strings[1]))
            return true;
        if (key.equalsIgnoreCase(strings[0]))
            return false;

        if (this.cache == null)
            return false;

        Boolean result = this.cache.get(key);
        if ((result == null) && (key.charAt(0) != '$')) {
            result = this.cache.get("" + key);
        }

        if ((result == null) && (this.parent != null))
            return this.parent.isEnabled(key);

        if (result == null)
            return false;

        return result;
    }

    /**
     * Limits and config come from the root of the parent chain, so a child's own values go unused
     * once a parent is set.
     */
    public int[] getLimits() {
        if (this.parent != null)
            return this.parent.getLimits();
        return this.limits;
    }

    public AuditDetail getConfig() {
        if (this.parent != null)
            return this.parent.getConfig();
        return this.config;
    }

    public void addRule(Rule2 rule) {
        this.rules.add(rule);
    }
}
