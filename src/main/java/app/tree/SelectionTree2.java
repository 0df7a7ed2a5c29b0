package app.tree;

import java.awt.Color;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SelectionTree2 extends JTree {

    private final List<Column> options;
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
        char segmentLength = '\u0002';
        int pos = -1;
        int seed = 16;
        boolean lastPart = false;

        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 113;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 15;
                        break;
                    default:
                        key = 47;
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
            segmentLength = '\u0006';
            pos = -1;
            seed = 12;
            lastPart = true;
        }
        labels = decoded;
    }

    public static SelectionTree2 create(Session owner, Session target) {
        List<Column> options = owner.getColumnSet().getColumns();
        return new SelectionTree2(options, owner, target);
    }
    
    private SelectionTree2(List<Column> options, Session owner, Session target) {
        this.options = options;
        this.owner = owner;
        this.target = target;

        root = buildTree();
        ((DefaultTreeModel) getModel()).setRoot(root);

        TreeUtil.setUp(this, true);
        addMouseListener(new TreeToggleListener(this, this));
        setCellRenderer(new OptionRenderer(this, null));
    }

    private DefaultMutableTreeNode buildTree() {
        String rootLabel = String.format(labels[2], Messages.get(labels[0], TextStyle.Upper), owner.toString());

        String[] flags = Flags.get();
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootLabel);

        for (Column column : options) {
            JCheckBox checkBox = new JCheckBox(column.toString());
            checkBox.setSelected(true);
            checkBox.setBackground(Color.WHITE);

            OptionNode option = new OptionNode(this, 0, column, checkBox);
            DefaultMutableTreeNode columnNode = new DefaultMutableTreeNode(option);
            rootNode.add(columnNode);

            ButtonGroup buttonGroup = new ButtonGroup();

            String targetRoot = String.format(labels[3], Messages.get(labels[1], TextStyle.Upper), target.toString());

            if (flags != null) {
                return columnNode;
            }

            columnNode.add(new DefaultMutableTreeNode(targetRoot));

            for (Column targetColumn : target.getColumnSet().getColumns()) {
                JRadioButton radioButton = new JRadioButton(targetColumn.toString());
                radioButton.setSelected(targetColumn.getName().equals(column.getName()));
                radioButton.setBackground(Color.WHITE);
                buttonGroup.add(radioButton);

                OptionNode targetColumnNode = new OptionNode(this, 2, targetColumn, radioButton);
                columnNode.add(new DefaultMutableTreeNode(targetColumnNode));
            }
        }

        return rootNode;
    }

    /**
     * Collects the column mappings chosen in the tree.
     * 
     * @param call      The session the result belongs to
     * 
     * @return          A {@link Bundle} holding each selected source column with its chosen target column.
     */
    public Bundle collect(Session call) {
        String[] flags = Flags.get();
        Bundle bundle = new Bundle(call);
        int index = 0;

        while (true) {
            int bound = index;

            scan:
            while (true) {
                if (bound < root.getChildCount()) {
                    try {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(index);
                        OptionNode source = (OptionNode) child.getUserObject();
                        if (source.button.isSelected() || flags != null) {
                            int j = 0;
                            do {
                                if (j >= child.getChildCount()) {
                                    break;
                                }
                                try {
                                    OptionNode columnObject = (OptionNode) ((DefaultMutableTreeNode) child
                                            .getChildAt(j)).getUserObject();
                                    bound = columnObject.button.isSelected() ? 1 : 0;
                                    if (flags != null) {
                                        continue scan;
                                    }
                                    try {
                                        if (bound != 0) {
                                            bundle.put(source.value, columnObject.value);
                                        }
                                    } catch (Exception e) {
                                        throw wrap(e);
                                    }
                                } catch (Exception e) {
                                    // entries that are not options, such as the label node, are skipped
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
                return bundle;
            }
        }
    }

    private static Exception wrap(Exception var0) {
        return var0;
    }
    
}
