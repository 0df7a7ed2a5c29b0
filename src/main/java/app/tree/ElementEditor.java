/*
 * Creates, edits and removes map nodes, and converts their type, account and link sets to and from
 * space-separated text. open picks a free name, builds a page through createPage and shows an
 * EditDialog; the dialog calls onResult, which inserts the new page after the current node,
 * refreshes the evaluator and forwards the code to the caller's listener. createPage chains the
 * text setters, writeComment and addMissingLinks so each step reads what earlier ones stored.
 * confirmRemove asks the user, then detaches links or a whole custom node.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ElementEditor implements DialogCallback {
    private final Evaluator context;

    /**
     * Node the last open call started from; onResult inserts the new page after it.
     */
    private MapNode current;

    /**
     * Page built by open, or null when none was made; onResult only inserts it when set.
     */
    private MapNode created;

    /**
     * Listener passed to open, told the dialog result after the tree has been updated.
     */
    private DialogCallback listener;

    public ElementEditor(Evaluator context) {
        this.context = context;
    }

    public static MapNode createPage(Topic topic, String name, String prompt,
                                     String typesString, String accountsString,
                                     String linksString) {
        try {
            if (name == null || name.isEmpty()) return null;
            MapNode child = new MapNode(topic, name, NodeKind.Control);
            child.setText(prompt);
            child.initialize();
            // writeComment reads the types and accounts stored by setTags and setItems, and
            // addMissingLinks reads the extras stored by setLinks, so these calls must keep this
            // order.
            setTags(child, typesString);
            setItems(child, accountsString);
            setLinks(child, linksString);
            writeComment(child);
            addMissingLinks(child);
            return child;
        }
        catch (Exception e) {
            // Any failure while building is logged and reported as null, so callers must check the
            // result.
            Logger.log(e);
            return null;
        }
    }

    /**
     * Returns the name of the sibling just before node. If node is first, get(-1) throws; if it is
     * not found, indexOf gives -1 and get(-2) throws; either way, as when the parent is not a map
     * node, the catch falls back to the parent's name.
     */
    public static String previousName(Node3 node) {
        int index;
        try {
            List children = node.getParent().asMapNode().getChildren();
            index = children.indexOf(node);
            return ((Node2) children.get(index - 1)).getName();
        }
        catch (Exception e) {
            return node.getParent().getName();
        }
    }

    public void open(MapNode node, DialogCallback listener, GraphicsConfiguration gc) {
        int[] markers = Node2.getMarkers();
        String name;
        int index;

        current = node;
        created = null;
        this.listener = listener;
        if (node == null) return;
        Topic topic = current.getModel();
        // A custom node is edited in place, with its parent as the dialog's owner.
        if (node.isCustom()) {
            new EditDialog(context, node.getParent().asMapNode(), node, this, "", gc);
            if (markers == null) return;
        }
        // Tries the base name plus 1, 2, and so on until the topic has no entry of that name; with
        // page1 taken and page2 free, the new page is page2.
        index = 1;
        do {
            name = node.getBaseName() + "" + index;
            if (topic.getEntry(name) == null) {
                if (markers != null) continue;
                break;
            }
            index++;
        } while (markers == null);
        // The new page copies the current node's attributes and is edited under node; it enters
        // the tree only when onResult accepts the dialog.
        created = createPage(topic, name, Messages.getString(labels[2]),
                null, null, null);
        if (created == null) return;
        created.setAttributes(node.getAttributes());
        new EditDialog(context, node, created, this, "", gc);
    }

    public boolean confirmRemove(Node3 node,
                                 GraphicsConfiguration gc) {
        if (node == null) return false;
        JFrame frame = Messages.getFrame(gc);
        try {
            // Removal runs only after the user presses OK; cancelling gives false.
            if (JOptionPane.showConfirmDialog(frame,
                    String.format(labels[9], Messages.getString(labels[8]), node),
                    Messages.getString(labels[6]), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon()) == JOptionPane.OK_OPTION) {
                // A failure in either removal is rethrown to the outer catch, which returns false
                // without refreshing the evaluator.
                try {
                    if (node.asMapNode() != null)
                        removeLinkedItems(node.asMapNode());
                }
                catch (Exception e) {
                    throw e;
                }
                try {
                    if (node instanceof FilteredItem)
                        removeLink((FilteredItem) node);
                }
                catch (Exception e) {
                    throw e;
                }
                context.refresh();
                return true;
            }
            return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Only custom nodes are removed: their FilteredItem children are detached through removeLink
     * first, then the node leaves its parent. Collecting the links into a separate list keeps
     * removals out of the loop over the children list. Errors are logged, and a failure before the
     * last step leaves the node in place.
     */
    private void removeLinkedItems(MapNode node) {
        int[] markers = Node2.getMarkers();
        try {
            if (!node.isCustom()) return;
            List<FilteredItem> links = new ArrayList<>();
            Iterator<?> iterator = node.getChildren().iterator();
            boolean cond = false;
            boolean checkNext = false;
            while (iterator.hasNext()) {
                Node2 child = (Node2) iterator.next();
                cond = child instanceof FilteredItem;
                if (markers != null) {
                    checkNext = true;
                    break;
                }
                if (cond)
                    links.add((FilteredItem) child);
            }
            if (!checkNext) {
                iterator = links.iterator();
                cond = iterator.hasNext();
            }

            while (cond) {
                removeLink((FilteredItem) iterator.next());
                if (markers != null) return;
                cond = iterator.hasNext();
            }
            node.getParent().asMapNode().removeChildNode(node);
        }
        catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Does nothing unless the parent is custom; otherwise the link leaves both the parent's
     * children and its extras list, keeping the two in step.
     */
    private void removeLink(FilteredItem link) {
        try {
            MapNode parent = link.getParent().asMapNode();
            if (!parent.isCustom()) return;
            parent.removeChildNode(link);
            parent.getExtras().remove(link.getItem());
        }
        catch (Exception e) {
            Logger.log(e);
        }
    }

    // Callback after the dialog completes
    @Override
    public void onResult(int code) {
        // A code of 1 returns at once: the new page is not inserted and the listener is not
        // called.
        if (code == 1) return;
        if (created != null) current.insertAfter(created);
        context.refresh();
        if (listener != null) listener.onResult(code);
    }

    /**
     * Joins type names with a space after each, so types A and B give "A B " in the set's
     * iteration order; a null or empty set gives null, not an empty string.
     */
    public static String formatTypes(Node3 node) {
        int[] markers = Node2.getMarkers();
        Set<Ability> types = node.getTypes();
        if (types != null && !types.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Ability t : types) {
                sb.append(t.getName()).append(' ');
                if (markers != null) break;
            }

            return sb.toString();
        }

        return null;
    }

    /**
     * Replaces the node's types with those named in text; each token is looked up with
     * AttributeParser.findClass, unmatched tokens are dropped and repeats collapse in the set. A
     * null node is ignored.
     */
    public static void setTags(Node3 node, String text) {
        int[] markers = Node2.getMarkers();
        if (node == null)
            return;

        if (text == null || text.isEmpty())
            node.setTypes(null);
        Set<Ability> types = new HashSet<>();
        for (String s : Splitter.split(text)) {
            Ability type = AttributeParser.findClass(s);
            if (markers != null)
                return;
            if (type != null)
                types.add(type);
            if (markers != null)
                break;
        }

        node.setTypes(types);
    }

    /**
     * Same format as formatTypes, for the node's accounts.
     */
    public static String formatItems(Node3 node) {
        int[] markers = Node2.getMarkers();
        Set<?> accounts = node.getAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Object a : accounts) {
                sb.append(((Account) a).getName()).append(' ');
                if (markers != null) break;
            }

            return sb.toString();
        }

        return null;
    }

    /**
     * Like setTags, but tokens are resolved with findAccount and the matches become the node's
     * accounts.
     */
    public static void setItems(Node3 node, String text) {
        int[] markers = Node2.getMarkers();
        if (node == null)
            return;

        if (text == null || text.isEmpty())
            node.setAccounts(null);
        Set<Account> accounts = new HashSet<>();
        for (String s : Splitter.split(text)) {
            Account account = AttributeParser.findAccount(s);
            if (markers != null)
                return;
            if (account != null)
                accounts.add(account);
            if (markers != null)
                break;
        }

        node.setAccounts(accounts);
    }

    /**
     * Same format for the node's extras, which keep their list order.
     */
    public static String formatLinks(Node3 node) {
        int[] markers = Node2.getMarkers();
        List<Item> links = node.getExtras();
        if (links != null && !links.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Item item : links) {
                sb.append(item.getName()).append(' ');
                if (markers != null) break;
            }

            return sb.toString();
        }

        return null;
    }

    /**
     * Like setTags, with tokens resolved by findItem; the matches become the node's extras.
     */
    public static void setLinks(Node3 node, String text) {
        int[] markers = Node2.getMarkers();
        if (node == null)
            return;

        if (text == null || text.isEmpty())
            node.setExtras(null);
        Set<Item> links = new HashSet<>();
        for (String s : Splitter.split(text)) {
            Item item = AttributeParser.findItem(s);
            if (markers != null)
                return;
            if (item != null)
                links.add(item);
            if (markers != null)
                break;
        }

        node.setExtras(links);
    }

    /**
     * Builds condition text from label fragments: an opening part when both types and accounts are
     * present, a block of type names, a block of the held accounts, and a closing part again when
     * both are present. The text passes through ConfigLoader.loadName and Condition.parse and
     * becomes the node's condition.
     */
    public static void writeComment(MapNode node) {
        int[] markers = Node2.getMarkers();
        try {
            // Both sets must be non-null; a null set throws past the ParseException2 catch to the
            // caller.
            Set<Ability> types = node.getTypes();
            Set<?> accounts = node.getAccounts();
            StringBuilder sb = new StringBuilder();
            boolean cond = !types.isEmpty() && !accounts.isEmpty();
            if (cond)
                sb.append(labels[1]);

            if (!types.isEmpty()) {
                sb.append(labels[3]);
                for (Ability type : types) {
                    sb.append(type.getName()).append(' ');
                    if (markers != null) break;
                }
                if (markers == null)
                    sb.append(labels[4]);
            }

            boolean selected = cond;
            if (!accounts.isEmpty()) {
                sb.append(labels[5]);
                boolean complete = true;
                // Accounts are written in the catalog's order rather than the node's set order,
                // and only those the node holds appear.
                for (Account account : Catalog.getAccounts()) {
                    boolean contains = accounts.contains(account);
                    if (markers != null) {
                        selected = contains;
                        complete = false;
                        break;
                    }
                    if (contains)
                        sb.append(account.getName()).append(' ');
                }
                if (complete)
                    sb.append(labels[0]);
            }

            if (selected)
                sb.append(labels[7]);

            node.setCondition(NodeCondition.wrap(Condition.parse(ConfigLoader.loadName(sb.toString()))));
        }
        catch (ParseException2 e) {
            // the condition stays unchanged when the text cannot be parsed
        }
    }

    /**
     * Adds a FilteredItem child for each root catalog item that is in the node's extras and is not
     * yet the group of an existing child.
     */
    public static void addMissingLinks(MapNode node) {
        int[] markers = Node2.getMarkers();
        Set<Item> items = new HashSet<>();
        Node3 owner = node;

        for (Object element : node.getChildren()) {
            Node3 child = (Node3) element;
            if (markers != null) {
                owner = child;
                break;
            }
            Item i = child.getGroup();
            if (i != null) items.add(i);
        }

        List<Item> linked = owner.getExtras();
        for (Item item : Session2.getRootCatalog().getItems()) {
            if (markers == null && (!linked.contains(item) || items.contains(item)))
                continue;
            // Names count from the current child total: a node p with two children gets p2, then
            // p3, since each added child raises the size.
            String name = node.getName() + "" + node.getChildren().size();
            node.addChild(new FilteredItem(node.getModel(), name, item));
            if (markers != null) break;
        }

    }

    /**
     * Message keys and format strings used by index across the editor, filled once by the static
     * block below when the class loads.
     */
    private static final String[] labels;

    // restores the label table from its encoded form
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 3;
        int key = 33;
        boolean lastChunk = false;
        int pos = -1;

        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 126;
                }

                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastChunk)
                break;

            data = "";
            dataLength = data.length();
            partLength = 6;
            key = 44;
            lastChunk = true;
            pos = -1;
        }

        labels = decoded;
    }
}
