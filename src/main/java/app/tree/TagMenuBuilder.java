/*
 * Fills a Swing menu with entries for choosing filters, either session-wide or scoped to one
 * topic. The session-wide form adds three mode entries and the catalog's active tags; the topic
 * form adds that topic's active tags. Both then add a clear entry, select and add submenus, and
 * one entry per filter from the rule store. The entry objects receive this builder and read its
 * callbacks, frame and store through the static accessors. Message keys and the two shared labels
 * are resolved once, in the static initializer.
 */
package app.tree;

import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JMenu;

public class TagMenuBuilder
{
    private static final String allLabel;
    private static final String noneLabel;
    private static final String[] labels;
    private final JMenu menu;
    private final JFrame frame;
    private final Consumer<Filter> onAdd;
    private final Consumer<Filter> onRemove;
    /**
     * Set only by the session-wide constructor. The topic constructor leaves it null.
     */
    private final Consumer<Integer> onSelect;
    private final Topic group;
    private final Session session;
    private final RuleStore provider;
    private static final String[] keys;
    
    /**
     * Session-wide form: group stays null, so rebuild builds the default menu.
     */
    public TagMenuBuilder(JFrame frame,
            Session session,
            JMenu menu,
            Consumer<Integer> onSelect,
            Consumer<Filter> onAdd,
            Consumer<Filter> onRemove) {
        this.frame = frame;
        this.group = null;
        this.session = session;
        this.provider = session.getNotifier();
        this.menu = menu;
        this.onSelect = onSelect;
        this.onAdd = onAdd;
        this.onRemove = onRemove;
    }
    
    /**
     * Topic-scoped form: the session comes from the topic's owner, and no select callback is kept.
     */
    public TagMenuBuilder(JFrame frame,
            Topic group,
            JMenu menu,
            Consumer<Filter> onAdd,
            Consumer<Filter> onRemove) {
        this.frame = frame;
        this.group = group;
        this.session = group.getOwner();
        this.provider = session.getNotifier();
        this.menu = menu;
        this.onSelect = null;
        this.onAdd = onAdd;
        this.onRemove = onRemove;
    }

    /**
     * Clearing first lets rebuild be called repeatedly without duplicating entries.
     */
    public void rebuild() {
        this.menu.removeAll();
        
        // The form is fixed at construction by whether a topic was given.
        if (this.group == null) {
            this.buildDefaultMenu();
        } else {
            this.buildGroupMenu();
        }
    }
    
    private void buildDefaultMenu() {
        this.menu.removeAll();
        this.menu.add(new ModeItem(this, 0));
        this.menu.add(new ModeItem(this, 1));
        this.menu.add(new ModeItem(this, 2));
        this.menu.addSeparator();

        Collection<Filter> tags = Session2.getRootCatalog().getTree().getActiveTags();
        for (Filter tag : tags) {
            // Three reserved names are left out, compared without regard to case.
            if (tag.getName().equalsIgnoreCase(TagMenuBuilder.keys[6])) continue;
            if (tag.getName().equalsIgnoreCase(TagMenuBuilder.keys[1])) continue;
            if (tag.getName().equalsIgnoreCase(TagMenuBuilder.keys[2])) continue;
            this.menu.add(new TagItem(this, tag, null));
        }
        this.menu.addSeparator();
        
        // The sections come from the store's default items here, and from the topic's items in the
        // topic form.
        this.addSections(this.provider.getDefaultItems());
    }
    
    private void buildGroupMenu() {
        final Collection<Filter> tags = this.group.getMetrics().getActiveTags();
        for (Filter t : tags) {
            this.menu.add(new TagItem(this, t, null));
        }
        
        this.menu.addSeparator();
        
        this.addSections(this.provider.getItems(this.group));
    }
    
    /**
     * The same collection is walked for each section, so every filter appears in the select
     * submenu, in the add submenu and as a top-level entry.
     */
    private void addSections(Collection<Filter> tags) {
        JMenu rem = new JMenu(Messages.get(keys[3]));
        for (Filter t : tags) {
            rem.add(new RemoveItem(this, t, null));
        }
        
        JMenu add = new JMenu(Messages.get(keys[5]));;
        JMenu sel = new JMenu(Messages.get(keys[4]));
        for (Filter t : tags) {
            add.add(new AddItem(this, t, null));
            sel.add(new SelectItem(this, t, null));
        }
        
        // Order in the menu: clear, select, add, a separator, then the per-filter entries.
        this.menu.add(new ClearItem(this, null));
        this.menu.add(sel);
        this.menu.add(add);
        this.menu.addSeparator();
        
        for (Filter t : tags) {
            this.menu.add(new TagItem(this, t, null));
        }
    }

    /**
     * Package-level static accessors let the entry classes read this builder's private fields.
     */
    static Consumer getOnSelect(TagMenuBuilder x0) {
        return x0.onSelect;
    }

    static JMenu getMenu(TagMenuBuilder x0) {
        return x0.menu;
    }

    static JFrame getFrame(TagMenuBuilder x0) {
        return x0.frame;
    }
    
    static Topic getGroup(TagMenuBuilder x0) {
        return x0.group;
    }
    
    static RuleStore getProvider(TagMenuBuilder x0) {
        return x0.provider;
    }

    static Session getSession(TagMenuBuilder x0) {
        return x0.session;
    }
    
    /**
     * Returns the shared array itself: index 0 holds allLabel and index 1 holds noneLabel.
     */
    static String[] getLabels() {
        return labels;
    }

    static Consumer getOnAdd(TagMenuBuilder x0) {
        return x0.onAdd;
    }

    static Consumer getOnRemove(TagMenuBuilder x0) {
        return x0.onRemove;
    }

    // Decodes the length-prefixed, xor-masked segments of a packed constant into out, starting at count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        final int[] mask = {31, 46, 57, 69, 2, 81, 74};
        int pos = 0;
        int len = firstLength;
        while (packed.length() > 0) {
            char[] chars = packed.substring(pos, pos + len).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            pos += len;
            if (pos >= packed.length()) {
                return count;
            }
            len = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    static {
        // keys must be assigned before the label lookups below, because those lookups read it.
        String[] decoded = new String[8];
        int count = unpack("", 6, 3, decoded, 0);
        unpack("", 5, 121, decoded, count);
        keys = decoded;
        final String[] m = TagMenuBuilder.keys;
        allLabel = Messages.get(m[0]);
        noneLabel = Messages.get(m[7]);
        labels = new String[] {TagMenuBuilder.allLabel, TagMenuBuilder.noneLabel};
    }
}
