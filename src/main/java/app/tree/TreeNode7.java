/*
 * Builds a tree of display nodes over MapNode elements. The constructor wraps an element and
 * recursively wraps those of its visible children that report isControl(), so building the root
 * builds its subtree at once. toString shows the element's own text, or a fixed label decoded when
 * the class loads if there is no element.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class TreeNode7 {
    private final List<TreeNode7> children;
    private final MapNode element;
    private static final String nullLabel;

    /**
     * A null element is allowed and leaves the node without children.
     */
    TreeNode7(MapNode element) {
        children = new ArrayList<>();
        Messages[] table = Names.getDecoderTable();
        this.element = element;
        if (element != null) {
            for (Node3 node : element.getVisibleChildren()) {
                addChild(node);
                if (table != null) {
                    break;
                }
            }
        }
    }

    public void addChild(Node3 node) {
        // Nodes that are not controls are dropped. A control node is cast to MapNode, so a control
        // of any other type throws ClassCastException.
        if (node.isControl()) {
            children.add(new TreeNode7((MapNode) node));
        }
    }

    public MapNode getElement() {
        return element;
    }

    public List<TreeNode7> getChildren() {
        // Returns the internal list itself, so changes a caller makes to it alter this node.
        return children;
    }

    @Override
    public String toString() {
        if (element == null) {
            return nullLabel;
        } else {
            return element.toString();
        }
    }

    // Decodes the label shown for a node without an element.
    static {
        char chars[] = "".toCharArray();
        int i = 0;
        boolean check = true;
        while (true) {
            if (check) {
                if (chars.length <= i) {
                    break;
                }
            }
            // Each char is XORed with '1' combined with a mask that repeats every 7 chars.
            chars[i] = (char) ((int) chars[i] ^ ((int) '1' ^ keyMask(i % 7)));
            i++;
            check = true;
        }
        nullLabel = new String(chars).intern();
    }

    private static int keyMask(int slot) {
        int ret;
        switch (slot) {
            case 0:
                ret = 126;
                break;
            case 1:
                ret = 121;
                break;
            case 2:
                ret = 29;
                break;
            case 3:
                ret = 57;
                break;
            case 4:
                ret = 97;
                break;
            case 5:
                ret = 80;
                break;
            default:
                ret = 88;
                break;
        }
        return ret;
    }

}
