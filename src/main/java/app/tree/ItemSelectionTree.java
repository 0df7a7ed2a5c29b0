package app.tree;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree for selecting which item will map directly to an item in another {@link Session} object
 */
public class ItemSelectionTree extends JTree {

    private final List<AuditDetail> items;
    private final Session owner;
    private final Session target;
    private final DefaultMutableTreeNode root;
    
    private static final String[] labels;

    // Unpacks the label table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0006';
        int pos = -1;
        int seed = 26;
        boolean lastPart = false;

        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0004';
            pos = -1;
            seed = 46;
            lastPart = true;
        }
        labels = decoded;
    }

    public static ItemSelectionTree create(Session owner, Session target) {
        List<AuditDetail> items = owner.getItemSet().getItems();
        return new ItemSelectionTree(items, owner, target);
    }
    
    private ItemSelectionTree(List<AuditDetail> items, Session owner, Session target) {
        this.items = items;
        this.owner = owner;
        this.target = target;

        root = buildTree();
        ((DefaultTreeModel) getModel()).setRoot(root);

        TreeUtil.setUp(this, true);
        addMouseListener(new ChoiceClickListener(this));
        setCellRenderer(new ChoiceRenderer(null));
    }

    private DefaultMutableTreeNode buildTree() {
        String rootLabel = String.format(labels[3], Messages.get(labels[1], TextStyle.Upper), owner.toString());
        String[] flags = Flags.get();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootLabel);
        Iterator<AuditDetail> iterator = items.iterator();

        while (iterator.hasNext()) {
            AuditDetail it = iterator.next();
            JCheckBox checkBox = new JCheckBox(it.toString());
            checkBox.setSelected(true);
            checkBox.setBackground(Color.WHITE);

            ChoiceNode choice = new ChoiceNode(0, it, checkBox);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(choice);
            root.add(node);

            ButtonGroup buttonGroup = new ButtonGroup();

            String targetRoot = String.format(labels[0], Messages.get(labels[2], TextStyle.Upper), target.toString());

            if (flags != null) {
                return node;
            }

            node.add(new DefaultMutableTreeNode(targetRoot));

            for (AuditDetail targetItem : target.getItemSet().getItems()) {
                JRadioButton radioButton = new JRadioButton(targetItem.toString());
                radioButton.setSelected(targetItem.getName().equals(it.getName()));
                radioButton.setBackground(Color.WHITE);
                buttonGroup.add(radioButton);

                ChoiceNode targetItemNode = new ChoiceNode(2, targetItem, radioButton);
                node.add(new DefaultMutableTreeNode(targetItemNode));
            }
        }

        return root;
    }
    
    /**
     * Collects the item mappings chosen in the tree.
     * 
     * @param x     The session the result belongs to
     * 
     * @return      An {@link Assignment} holding each selected source item with its chosen target item.
     */
    public Assignment collect(Session x) {
        String[] flags = Flags.get();
        Assignment assignment = new Assignment(x);
        int index = 0;

        while (true) {
            int bound = index;

            scan:
            while (true) {
                if (bound < root.getChildCount()) {
                    try {
                        DefaultMutableTreeNode mapping = (DefaultMutableTreeNode) root.getChildAt(index);
                        ChoiceNode source = (ChoiceNode) mapping.getUserObject();
                        if (source.button.isSelected() || flags != null) {
                            int j = 0;
                            do {
                                if (j >= mapping.getChildCount()) {
                                    break;
                                }
                                try {
                                    ChoiceNode itemObject = (ChoiceNode) ((DefaultMutableTreeNode) mapping
                                            .getChildAt(j)).getUserObject();
                                    bound = itemObject.button.isSelected() ? 1 : 0;
                                    if (flags != null) {
                                        continue scan;
                                    }
                                    try {
                                        if (bound != 0) {
                                            assignment.put(source.value, itemObject.value);
                                        }
                                    } catch (Exception e) {
                                        throw wrap(e);
                                    }
                                } catch (Exception e) {
                                    // entries that are not choices, such as the label node, are skipped
                                }
                                j++;
                            } while (flags == null);
                        }
                    } catch (Exception e) {
                    }
                    index++;
                    if (flags == null) {
                        break;
                    }
                }
                return assignment;
            }
        }
    }

    private static Exception wrap(Exception var0) {
        return var0;
    }
    
}
