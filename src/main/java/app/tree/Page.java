/*
 * Holds one page of a Session: its name, label, hint and a map from each source to the
 * VisibilityTracker that records which items and topic nodes it hides. write saves the page key
 * and, for every source of the owner, only the hidden entries; read parses the same layout back
 * and marks each listed entry invisible. In backup mode the key comes from the page's index in the
 * owner's cleanup task, and the label and hint are left out. activate, refresh and release pass
 * saveState, onReset and restoreState to every cell created so far.
 */
package app.tree;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * A page stored in a session.
 */
public class Page {

    private final Session owner;

    private String name = "";
    private String label;
    private String hint;
    /**
     * Filled only through getCell, so the lifecycle methods reach only cells that have already
     * been requested.
     */
    private final Map<AuditDetail, VisibilityTracker> cells = new HashMap<>();

    public static final Color accentColor;

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] strs = new String[12];
        int count = 0;
        String s = "";
        int length = s.length();
        int step = 2;
        int key = 126;
        boolean last = false;
        int i = -1;
        while (length > 0) {
            i++;
            char[] temp = s.substring(i, i + step).toCharArray();
            int ei = 0;
            do {
                int mask;
                switch (ei % 7) {
                    case 0: {
                        mask = 2;
                        break;
                    }
                    case 1: {
                        mask = 21;
                        break;
                    }
                    case 2: {
                        mask = 105;
                        break;
                    }
                    case 3: {
                        mask = 4;
                        break;
                    }
                    case 4: {
                        mask = 14;
                        break;
                    }
                    case 5: {
                        mask = 124;
                        break;
                    }
                    default: {
                        mask = 117;
                        break;
                    }
                }
                temp[ei] = (char) (temp[ei] ^ (key ^ mask));
                ei++;
            } while (ei < temp.length);
            strs[count++] = new String(temp).intern();
            // After each chunk, the next character gives the length of the following chunk. Once
            // the first source runs out, a second source is read with its own step and key, and
            // then the loop stops.
            if ((i += step) < length) {
                step = s.charAt(i);
                continue;
            }
            if (last) {
                break;
            }
            s = "";
            length = s.length();
            step = 6;
            key = 99;
            last = true;
            i = -1;
        }
        strings = strs;
        // Assigned after the string table so both static finals are set once the class loads.
        accentColor = new Color(50, 200, 255);
    }

    /**
     * Constructor.
     *
     * @param owner Session that owns the page.
     */
    public Page(Session owner) {
        this.owner = owner;
    }

    /**
     * Set the page name and label.
     */
    public void setNameLabel(String key, String label) {
        this.name = key;
        this.label = label;
    }

    /**
     * Set the page hint.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Get the name of the page.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the key of the page; for a backup it is derived from the page index.
     */
    private String getKey(boolean backup) {
        if (backup) {
            // The backup key is a fixed prefix followed by this page's index, so index 2 gives the
            // prefix plus "2". It therefore changes if the pages are reordered.
            int index = this.owner.getCleanupTask().indexOfPage(this);
            return strings[3] + index;
        } else {
            return this.name;
        }
    }

    /**
     * Get the label of the page.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get the page hint.
     */
    public String getHint() {
        return hint;
    }

    @Override
    public String toString() {
        // Falls back to an empty string when that table entry is null, instead of passing null to
        // String.format.
        return strings[9] == null ? "" : String.format(strings[9], this.name, this.label);
    }

    /**
     * Get a cell model.
     */
    public VisibilityTracker getCell(AuditDetail node) {
        if (node == null) {
            // A null node maps to the registry root, so null and the root share one cell.
            node = this.owner.getSourceRegistry().getRoot();
        }

        // Obtain cell
        VisibilityTracker model = cells.get(node);
        // Cells are created on first request, so every lookup returns a tracker and never null.
        if (model == null) {
            model = new VisibilityTracker();
            cells.put(node, model);
        }

        // Return cell model
        return model;
    }

    /**
     * Write a page.
     *
     * @param node   Target writer.
     * @param backup Flag for backup operation.
     */
    public void write(TagWriter node, boolean backup) {
        node.startObject(strings[2]);
        node.writeAttribute("", this.getKey(backup));

        // Backups write only the key, while normal saves also keep the label and hint.
        if (!backup) {
            node.writeText(this.label);
            node.writeElement(strings[8], this.hint);
        }

        // getCell here creates an empty tracker for any source that lacks one, so writing can add
        // entries to the cell map.
        for (AuditDetail source : this.owner.getAllSourcesList()) {
            node.startObject(strings[10]);
            node.writeAttribute("", source.getLabel(backup));

            VisibilityTracker cell = getCell(source);

            // Write items visibility
            node.startObject(strings[1]);
            for (Item item : Session2.getAllEntries()) {
                // Only hidden items are written, because visibility is the default and read
                // restores only the hidden state.
                if (!cell.isItemVisible(item)) {
                    node.writeEntry("", item.getName());
                }
            }
            node.endElement(strings[0]);

            // Write topic+item visibility
            for (Topic topic : this.owner.getCatalog()) {
                node.startObject(strings[7]);
                node.writeAttribute("", topic.getName());

                for (Node3 item : topic.getAllItems()) {
                    if (!cell.isNodeVisible(item)) {
                        node.writeEntry("", item.getId());
                    }
                }
                node.endElement(strings[4]);
            }
            node.endElement(strings[11]);
        }

        node.endElement(strings[6]);
    }

    /**
     * Read a page.
     *
     * @param node XML node to read from.
     */
    public void read(Node node) {
        // Cells with no identifying attribute, or naming a source the owner cannot find, are
        // skipped without error.
        for (Node cellNode : node.getElementsByName(strings[11])) {
            // Figure out node ID
            String nodeId = cellNode.getAttribute("");
            if (nodeId == null) {
                continue;
            }

            // Locate node
            AuditDetail fromEntry = this.owner.findSource(nodeId);
            if (fromEntry == null) {
                continue;
            }

            // Read model
            VisibilityTracker cell = getCell(fromEntry);
            this.readCell(cell, cellNode);
        }
    }

    /**
     * Read a single model.
     *
     * @param cell     Target cell model.
     * @param cellNode XML node for a visibility model.
     */
    private void readCell(VisibilityTracker cell, Node cellNode) {
        // Load single item visibility
        Node singleNode = cellNode.findElement(strings[0]);
        if (singleNode != null) {
            for (Node itemNode : singleNode.getElementsByName("")) {
                String itemName = itemNode.getValue();
                Item item = Session2.findEntry(itemName);
                if (item == null) {
                    // An unknown item name is logged and skipped, so one stale entry does not stop
                    // the rest of the cell from loading.
                    Logger.warn(strings[5], itemName);
                    continue;
                }

                // Entries are only ever switched to invisible here. Reading into a cell that
                // already exists adds to what it hides and does not reveal anything.
                cell.setItemVisible(item, false);
            }
        }

        // Load topic+item visibility
        for (Node topicNode : cellNode.getElementsByName(strings[4])) {
            String topicKey = topicNode.getAttribute("");
            if (topicKey == null) {
                continue;
            }

            Topic entry = this.owner.lookupEntry(topicKey);
            // A topic key the owner cannot resolve is logged, and all entries under that topic are
            // skipped.
            if (entry == null) {
                AppLogger.logDuplicateTag(topicKey);
                continue;
            }

            for (Node list : topicNode.getElementsByName("")) {
                String key = list.getValue();
                Node3 item = entry.getEntry(key);
                // Node keys missing from the topic are skipped without logging.
                if (item == null) {
                    continue;
                }

                cell.setNodeVisible(item, false);
            }
        }
    }

    /**
     * Activate a page.
     */
    public void activate() {
        for (VisibilityTracker collection : this.cells.values()) {
            // Each cell saves its state when the page becomes active, and release later restores
            // it.
            collection.saveState();
        }
    }

    /**
     * Reset a page.
     */
    public void refresh() {
        for (VisibilityTracker cell : this.cells.values()) {
            cell.onReset();
        }
    }

    /**
     * Deactivate a page.
     */
    public void release() {
        for (VisibilityTracker collection : this.cells.values()) {
            collection.restoreState();
        }
    }
}
