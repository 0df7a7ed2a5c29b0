package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A node inside the tree.
 */
public class TreeNode2 {

    /**
     * Parent.
     */
    private final Topic parent;

    /**
     * Node key.
     */
    private String key;

    /**
     * Node label.
     */
    private String caption;

    /**
     * Children.
     */
    private final List<TreeNode2> children = new ArrayList<>();

    private static final String format;

    // Decodes the format string.
    static {
        char[] temp = "".toCharArray();
        int ei = 0;
        if (temp.length > 0) do {
            int mask;
            switch (ei % 7) {
                case 0: {
                    mask = 46;
                    break;
                }
                case 1: {
                    mask = 95;
                    break;
                }
                case 2: {
                    mask = 39;
                    break;
                }
                case 3: {
                    mask = 2;
                    break;
                }
                case 4: {
                    mask = 114;
                    break;
                }
                case 5: {
                    mask = 3;
                    break;
                }
                default: {
                    mask = 82;
                    break;
                }
            }
            temp[ei] = (char) (temp[ei] ^ (119 ^ mask));
            ei++;
        } while (ei < temp.length);

        format = new String(temp).intern();
    }

    /**
     * Constructor.
     *
     * @param parent Parent topic.
     * @param key    Node key.
     */
    public TreeNode2(final Topic parent, String key) {
        this.parent = parent;
        setKey(key);
    }

    /**
     * Get the key of the entry.
     */
    public String getKey() {
        return key;
    }

    /**
     * Set the key of the entry.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Set the label of the entry.
     */
    public void setCaption(String label) {
        this.caption = label;
    }

    /**
     * Get the label of the entry.
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Get child nodes.
     */
    public List<TreeNode2> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.format(format, key, getCaption());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TreeNode2 that = (TreeNode2) o;
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
