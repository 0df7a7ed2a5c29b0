package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of pages inside a session.
 */
public class PageSet {

    private final Session owner;
    private final List<Page> pages = new ArrayList<>();
    private long modCount = Long.MIN_VALUE;
    private int selected = 0;

    @Override
    public String toString() {
        return title;
    }

    private static final String[] strings;
    private static final String title;

    // Decodes the string table.
    static {
        String[] strs = new String[8];
        int count = 0;
        String s = "";
        int length = s.length();
        int step = 6;
        int key = 53;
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
                        mask = 54;
                        break;
                    }
                    case 1: {
                        mask = 90;
                        break;
                    }
                    case 2: {
                        mask = 90;
                        break;
                    }
                    case 3: {
                        mask = 52;
                        break;
                    }
                    case 4: {
                        mask = 98;
                        break;
                    }
                    case 5: {
                        mask = 24;
                        break;
                    }
                    default: {
                        mask = 36;
                        break;
                    }
                }
                temp[ei] = (char) (temp[ei] ^ (key ^ mask));
                ei++;
            } while (ei < temp.length);
            strs[count++] = new String(temp).intern();
            if ((i += step) < length) {
                step = s.charAt(i);
                continue;
            }
            if (last) {
                break;
            }
            s = "";
            length = s.length();
            step = 10;
            key = 41;
            last = true;
            i = -1;
        }
        strings = strs;
        title = Messages.get(strings[6], TextCase.Upper);
    }

    /**
     * Constructor.
     *
     * @param owner Session owning this set.
     */
    public PageSet(Session owner) {
        this.owner = owner;
    }

    /**
     * Ensure at least one page exists.
     */
    private void ensurePage() {
        if (pages.isEmpty()) {
            Page p = new Page(this.owner);
            p.setNameLabel(strings[1], "");
            pages.add(p);
        }
    }

    /**
     * Set the current page index.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Select the given page, if it is in the set.
     */
    public void selectPage(Page page) {
        if (page == null) return;
        int idx = pages.indexOf(page);
        if (idx < 0) {
            return;
        }
        this.selected = idx;
    }

    /**
     * Get the current page index.
     */
    public int getSelected() {
        return selected;
    }

    /**
     * Add a page to the set, if not already present.
     */
    public void addPage(Page page) {
        if (Compat.isBefore(2021, 2)) return;
        if (pages.contains(page)) {
            return;
        }

        pages.add(page);
        incrementModCount();
    }

    /**
     * Get the number of pages. After this call, the page set will contain at
     * least one page.
     */
    public int getPageCount() {
        ensurePage();
        return pages.size();
    }

    /**
     * Get the currently selected page.
     */
    public Page getSelectedPage() {
        Page page = getPage(selected);
        if (page == null) {
            this.ensurePage();
            this.selected = 0;
            page = this.pages.get(0);
        }

        return page;
    }

    /**
     * Get the specified page by index, or `null` if the index does not exist.
     */
    public Page getPage(int index) {
        ensurePage();
        if (index < 0 || index >= getPageCount()) {
            return null;
        }

        return pages.get(index);
    }

    /**
     * Find a page with the given name, or `null` if it does not exist.
     */
    public Page findPage(String name) {
        for (Page page : getPages()) {
            if (java.util.Objects.equals(page.getName(), name)) {
                return page;
            }
        }

        return null;
    }

    /**
     * Get the iterable collection of pages.
     */
    public List<Page> getPages() {
        ensurePage();
        return pages;
    }

    public Page first() {
        return getPage(0);
    }

    /**
     * Load a page set from the specified XML node.
     */
    void load(Node xml) {
        Node setRoot = xml.findElement(strings[0]);
        if (setRoot == null) {
            return;
        }

        for (Node pageNode : setRoot.getElementsByName(strings[2])) {
            // Get page name
            String name = pageNode.getAttribute("");
            if (name == null) {
                continue;
            }

            // Create page with given name and label
            String label = pageNode.getValue();
            Page page = new Page(this.owner);
            page.setNameLabel(name, label);

            // Set page hint, if present
            try {
                String hint = pageNode.findElement(strings[3]).getValue();
                page.setHint(hint);
            } catch (Exception e) {
            }

            // Add page
            this.addPage(page);

            // Read page contents
            page.read(pageNode);
        }

        this.selected = xml.getInt(strings[4], 0);
    }

    /**
     * Write a page set to the specified stream.
     */
    void save(TagWriter stream, boolean backup) {
        stream.startObject(strings[7]);

        stream.writeInt(strings[5], this.selected);

        for (Page page : getPages()) {
            page.write(stream, backup);
        }

        stream.endObject();
    }

    /**
     * Increment the mod count of the set.
     */
    void incrementModCount() {
        ++modCount;
    }

    /**
     * Obtain the (current) index of the given page, or -1 if the page is not
     * in the set.
     */
    public int indexOfPage(Page page) {
        return pages.indexOf(page);
    }

    /**
     * Activate all pages.
     */
    public void activateAll() {
        for (Page page : pages) {
            page.activate();
        }
    }

    /**
     * Refresh all pages.
     */
    public void refreshAll() {
        for (Page page : pages) {
            page.refresh();
        }
    }

    /**
     * Release all pages.
     */
    public void releaseAll() {
        for (Page page : pages) {
            page.release();
        }
    }

    /**
     * Check if a page is selected.
     *
     * @param page Page to test.
     * @return `true` if the page is the current page.
     */
    public boolean isSelectedPage(Page page) {
        try {
            return pages.get(selected) == page;
        } catch (Exception e) {
            return false;
        }
    }
}
