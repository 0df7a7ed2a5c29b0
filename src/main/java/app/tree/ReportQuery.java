package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportQuery {

    final Set<Tag> allowedTags;
    final Set<AuditDetail> allowedItems;
    final Set<TreeNode3> ruleSet;

    boolean includeAll = true;

    Set<Column> phases;
    Set<SlotEntry> selectedItems;

    private final Session source;
    private final EnumSet<AskFlag> options;
    private List<TreeNode3> rules;
    private List<AuditDetail> items;

    public ReportQuery(Session source, EnumSet<AskFlag> dialogInfo) {
        this.source = source;
        this.options = dialogInfo;

        allowedTags = new HashSet<>();
        allowedItems = new HashSet<>();
        allowedItems.addAll(source.getSourceList());

        ruleSet = new HashSet<>();
        for (TreeNode3 rule : source.getTaskQueue().getAllItems()) {
            if (rule.isEnabled() && !rule.hasChildren()) {
                ruleSet.add(rule);
            }
        }

        phases = new HashSet<>();

        if (asksPhase0()) {
            phases.add(Column.PHASE0);
        }

        if (asksPhases()) {
            for (Column candidate : source.getNetworkStatus().getColumns()) {
                if (!candidate.isRequired() || asksExtra()) {
                    phases.add(candidate);
                }
            }
        }

        selectedItems = new HashSet<>();

        if (asksZones()) {
            for (Category3 level : Category3.values()) {
                EntryBook channel = source.getChannel(level);
                selectedItems.addAll(channel.getEntriesOrDefault());
            }
        }

    }

    public Set<Tag> getAllowedTags() {
        if (!asksSources()) {
            Logger.warn(strings[5], (Object) strings[3]);
        }

        return allowedTags;
    }

    public List<AuditDetail> getItems() {
        if (!asksPlanes()) {
            Logger.warn(strings[4], (Object) strings[3]);
        }

        boolean includeAll = allowedItems == null || allowedItems.isEmpty();

        if (includeAll) {
            items = source.getSourceList();
        }

        if (items != null) {
            return items;
        }

        items = new ArrayList<>();

        for (AuditDetail item : source.getSourceList()) {
            if (allowedItems != null && allowedItems.contains(item)) {
                items.add(item);
            }
        }

        return items;
    }

    public List<NamedItem> getWindows() {
        return source.getSelectedList();
    }

    public List<Alias> getSections() {
        return source.getJournal().getEntries();
    }

    public List<TreeNode3> getRules() {
        if (!asksAssets()) {
            Logger.warn(strings[1], (Object) strings[3]);
        }

        if (ruleSet == null) {
            return Collections.emptyList();
        }

        if (rules != null) {
            return rules;
        }

        rules = new ArrayList<>();

        for (TreeNode3 rule : source.getTaskQueue().getAllItems()) {
            if (rule.hasChildren()) {
                continue;
            }

            if (rule.isDisabled2()) {
                continue;
            }

            boolean filterRules = !this.ruleSet.isEmpty();
            if (filterRules && !this.ruleSet.contains(rule)) {
                continue;
            }

            boolean filtersItems = allowedItems != null && !allowedItems.isEmpty();
            if (filtersItems && !allowedItems.contains(rule.getTarget())) {
                continue;
            }

            boolean filtersTags = allowedTags != null && !allowedTags.isEmpty();
            if (filtersTags && !matchesTags(rule, allowedTags)) {
                continue;
            }

            this.rules.add(rule);
        }

        return rules;
    }

    private boolean matchesTags(TreeNode3 rule, Set<Tag> relatedTags) {
        if (relatedTags == null || relatedTags.isEmpty()) {
            return true;
        }

        for (Tag tag : rule.getLinkSet().getTags()) {
            if (relatedTags.contains(tag)) {
                return true;
            }
        }

        return false;
    }

    public List<Column> getPhases() {
        if (!asksPhases()) {
            Logger.warn(strings[2], (Object) strings[0]);
        }

        List<Column> phases = new ArrayList<>();

        if (asksPhase0()) {
            if (this.phases.contains(Column.PHASE0)) {
                phases.add(Column.PHASE0);
            }
        }

        for (Column matColumn : source.getNetworkStatus().getColumns()) {
            if (this.phases.contains(matColumn)) {
                phases.add(matColumn);
            }
        }

        return phases;
    }

    boolean asksSources() {
        return this.options.contains(AskFlag.ASK_SOURCES);
    }

    boolean asksPlanes() {
        return this.options.contains(AskFlag.ASK_PLANES);
    }

    boolean asksCas() {
        return this.options.contains(AskFlag.ASK_CAS);
    }

    boolean asksAssets() {
        return this.options.contains(AskFlag.ASK_ASSETS);
    }

    boolean asksByPlane() {
        return this.options.contains(AskFlag.ASK_BYPLANE);
    }

    boolean asksZones() {
        return this.options.contains(AskFlag.ASK_ZONES);
    }

    boolean asksPhase0() {
        return this.options.contains(AskFlag.ASK_PHASE0);
    }

    boolean asksPhase() {
        return this.options.contains(AskFlag.ASK_PHASE);
    }

    boolean asksPhaseTarget() {
        return this.options.contains(AskFlag.ASK_PHASE_TARGET);
    }

    boolean asksPhases() {
        return this.options.contains(AskFlag.ASK_PHASES);
    }

    boolean asksExtra() {
        return this.options.contains(AskFlag.ASK_EXTRA);
    }

    boolean asksUpTo() {
        return this.options.contains(AskFlag.ASK_UP_TO);
    }

    boolean asksExpertise() {
        return this.options.contains(AskFlag.ASK_EXPERTISE);
    }

    boolean asksEvl() {
        return this.options.contains(AskFlag.ASK_EVL);
    }

    boolean asksShape() {
        return this.options.contains(AskFlag.ASK_SHAPE);
    }

    boolean asksSelection() {
        return this.options.contains(AskFlag.ASK_SELECTION);
    }

    boolean asksApp() {
        return this.options.contains(AskFlag.ASK_APP);
    }

    boolean asksM() {
        return this.options.contains(AskFlag.ASK_M);
    }

    boolean asksEvlAlt() {
        return this.options.contains(AskFlag.ASK_EVL);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int stringsCount = 0;

        // Each packed source is a run of length-prefixed segments; the first segment's length is given here
        String[] encryptedStrings = { "", "" };
        char[] firstLengths = { '\u0005', '"' };
        int[] passKeys = { 103, 13 };
        int[] keys = new int[]{ 43, 83, 93, 2, 75, 24, 109 };

        for (int pass = 0; pass < encryptedStrings.length; pass++) {
            String encryptedString = encryptedStrings[pass];
            int length = encryptedString.length();
            char segmentLength = firstLengths[pass];
            int position = -1;

            while (length > 0) {
                position++;
                char[] chars = encryptedString.substring(position, position + segmentLength).toCharArray();

                int k = 0;
                do {
                    chars[k] ^= keys[k % keys.length] ^ passKeys[pass];
                    k++;
                } while (k < chars.length);

                decoded[stringsCount++] = new String(chars).intern();

                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = encryptedString.charAt(position);
            }
        }

        strings = decoded;
    }

}
