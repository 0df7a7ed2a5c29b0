package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Finds the items to include in the report.
 */
class ItemSelector2 {
    private final Set<Item> results;
    private final ReportContext context;

    private static final String[] keys;

    static {
        String[] strs = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 114;
        boolean secondPart = false;
        while (true) {
            if (packedLength == 0) { keys = strs; break; }
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            // every chunk is decoded at least once, even when it is empty
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 113;
                        break;
                    case 1:
                        salt = 38;
                        break;
                    case 2:
                        salt = 88;
                        break;
                    case 3:
                        salt = 41;
                        break;
                    case 4:
                        salt = 54;
                        break;
                    case 5:
                        salt = 99;
                        break;
                    default:
                        salt = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            strs[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                keys = strs;
                break;
            }
            // switch over to the second packed block
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            position = -1;
            key = 74;
            secondPart = true;
        }
    }

    /**
     * @param context Reporting context.
     * @param section Configuration for this paragraph.
     */
    ItemSelector2(final ReportContext context, final IniSection section) {
        this.results = new HashSet<>();
        this.context = context;
        if (section.hasAttribute(keys[3])) {
            // select from all items by pattern
            applySelector(section);
            addAncestors(results);
            return;
        }
        // complex selector?
        if (section.getAttribute(keys[1]) != null) {
            addFromSelectors(section);
        } else {
            // "depth" based selection
            addByDepth(section);
        }

        addAncestors(results);
    }

    private void addByDepth(final IniSection section) {
        final List<Item> roots = selectRoots(section);
        final int depth = section.getInt(keys[5], 100);
        for (final Item root : roots) {
            addRecursive(root, depth - root.getDepth());
        }
    }

    private void addRecursive(final Item root, final int level) {
        if (level < 0) {
            return;
        }
        results.add(root);
        for (final Item child : root.getChildren()) {
            addRecursive(child, level - 1);
        }
    }

    /**
     * Adds all ancestors to the set.
     *
     * @param list Selected items.
     */
    private static void addAncestors(final Set<Item> list) {
        final Set<Item> visit = new HashSet<>();
        for (Item e : list) {
            Item node = e;
            while (node != null) {
                if (!visit.add(node)) {
                    break;
                }

                node = node.getParentNode();
            }
        }
        list.addAll(visit);
    }

    /**
     * Selects the top level items to start from.
     *
     * @param section Settings for the report paragraph.
     * @return Items at the start level.
     */
    private List<Item> selectRoots(final IniSection section) {
        final String prefILevel = ConfigReader.findFirstValue(section,
                new String[]{keys[9], keys[7]});
        if (prefILevel == null || prefILevel.isEmpty()) {
            return ItemRegistry.getRootCatalog().getItemsFor(context.getSession());
        }

        final List<Item> rootItems = new ArrayList<>();
        for (String item : Splitter.split(prefILevel)) {
            if (item == null) {
                continue;
            }

            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }

            final Item root = ItemRegistry.getRootCatalog().findItem(item);
            if (root == null) {
                AppLogger.logDuplicateValue(item);
                continue;
            }

            rootItems.add(root);
        }
        return rootItems;
    }

    /**
     * Select all items matching the pattern.
     *
     * @param config Complex selector config in the configuration file.
     */
    private void applySelector(final IniSection config) {
        // gather all patterns to match (items may match any)
        final List<Pattern> rules = GlobPatterns.patternsFromConfig(config);
        if (rules == null || rules.isEmpty())
            return;

        // select all matching items
        for (final Item item : ItemRegistry.getAllEntries()) {
            for (final Pattern rule : rules) {
                if (rule.matcher(item.getName()).find()) {
                    results.add(item);
                }
            }
        }
    }

    /**
     * Selects items starting with a list of roots and a dynamic list of filter
     * rules.
     *
     * @param config Configuration node for the report paragraph.
     */
    private void addFromSelectors(final IniSection config) {
        for (final Node selectorNode : config.getElementsByName(keys[8])) {
            // pick root items
            List<Item> items = ItemRegistry.getRootCatalog().getItemsFor(context.getSession());

            // find the first filter node
            final Node firstSelector = findRootSelector(selectorNode.getFirstChild());
            // apply filters
            final List<Item> selected = expandSelector(firstSelector, items);
            results.addAll(selected);
        }
    }

    private Node findRootSelector(final Node cur) {
        Node node = cur;
        while (node != null) {
            final String name = node.getNodeName();
            if (name.equalsIgnoreCase(keys[4])) {
                return node;
            }
            if (name.equalsIgnoreCase(keys[10])) {
                return node;
            }
            if (name.equalsIgnoreCase(keys[2])) {
                return node;
            }
            node = node.getNextSibling();
        }
        return null;
    }

    /**
     * Select matching items to apply the filter on their children.
     *
     * @param subselector Child selector to apply next.
     * @param items       Items to filter.
     * @return Filtered child items.
     */
    private List<Item> expandSelector(Node subselector, List<Item> items) {
        if (subselector == null) {
            return items;
        }
        do {
            items = applySelector(subselector, items);
            subselector = findRootSelector(subselector.getNextSibling());

            if (subselector == null) {
                return items;
            }
            final List<Item> subitems = new ArrayList<>();
            for (Item item : items) {
                subitems.addAll(item.getChildren());
            }
            items = subitems;
        } while (true);
    }

    private List<Item> applySelector(final Node rightNode, final List<Item> items) {
        final String name = rightNode.getNodeName();
        if (name.equalsIgnoreCase(keys[0])) {
            return filterByNames(rightNode, items);
        }
        if (name.equalsIgnoreCase(keys[10])) {
            return filterByPatterns(rightNode, items);
        }
        if (name.equalsIgnoreCase(keys[6])) {
            return filterByRelation(rightNode, items);
        }
        return items;
    }

    private List<Item> filterByNames(final Node rightNode, final List<Item> oldItems) {
        final String value = rightNode.getValue();
        if (value == null || value.isEmpty()) {
            return oldItems;
        }
        final List<Item> fitted = new ArrayList<>();

        for (String entry : Splitter.split(value, ',')) {
            for (final Item item : oldItems) {
                if (item.getName().equals(entry.trim())) {
                    fitted.add(item);
                }
            }
        }
        return fitted;
    }

    private List<Item> filterByPatterns(final Node rightNode, final List<Item> oldItems) {
        final List<Item> fitted = new ArrayList<>();

        final List<Pattern> rules = GlobPatterns.parsePatterns(rightNode.getValue());
        if (rules == null || rules.isEmpty()) {
            fitted.addAll(oldItems);
            return fitted;
        }

        for (final Item item : oldItems) {
            for (final Pattern rule : rules) {
                if (rule.matcher(Node2.getLabel(item)).find()) {
                    fitted.add(item);
                }
            }
        }
        return fitted;
    }

    private List<Item> filterByRelation(final Node rightNode,
                                        final List<Item> oldItems) {
        final List<Item> fitted = new ArrayList<>();
        final Filter filter = findFilter(rightNode.getValue());
        if (filter == null) {
            // just return all elements if the filter was not found
            fitted.addAll(oldItems);
            return fitted;
        }
        collectMatching(fitted, filter, oldItems);

        return fitted;
    }

    private void collectMatching(final List<Item> list, final Filter filter, final List<Item> items) {
        for (final Item item : items) {
            // filtered item itself?
            list.add(item);
            if (item.isExpandable() && filter.containsItem(item)) {
                collectMatching(list, filter, item.getChildren());
            }
        }
    }

    private Filter findFilter(final String name) {
        return context.getSession().getRules().find(name);
    }

    /**
     * @return Items to include in the report.
     */
    Set<Item> getResults() {
        return results;
    }
}
