/*
 * Builds and shows a modal properties dialog for a TreeNode3 with fields for its name, key, tags
 * and property count, then reports 0 or 1 to a DialogCallback. The constructor blocks in
 * setVisible until finish disposes the window, so every field must be set before that call.
 * Package classes reach the dialog's state through the static accessors and setters at the end. OK
 * copies the fields back into the item only when it may be modified; the property list is written
 * only once the changed flag is set.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The properties dialog of a tree item: its name, its title, its tags (chosen in a tag
 * dialog) and its property list (edited in a table). OK writes them into the item and
 * tells the caller 0, Cancel tells it 1.
 */
class ItemDialog {

    /**
     * The node being edited; written only in finish and only when OK is pressed on a modifiable
     * node.
     */
    private final TreeNode3 item;
    private final DialogCallback callback;
    private final Session session;
    private final boolean readOnly;
    private final JDialog dialog;
    private final JPanel panel;
    private final JTextField nameField;
    private final JTextField descriptionField;
    private final JTextField preview;
    private final JTextField sourceField;
    /**
     * Working copy of the node's tags, edited while the dialog is open and copied again on OK so
     * later edits do not reach the node.
     */
    private final Set<Tag> selected = new HashSet<>();
    /**
     * Starts as the node's own property list, or an empty one when it has none; setModel can
     * replace it.
     */
    private ItemList model;
    private Node node;
    /**
     * Set by onDocumentChanged or setChanged; only when true does OK write the property list back.
     */
    private boolean changed;

    ItemDialog(TreeNode3 item, DialogCallback callback, Session session, GraphicsConfiguration gc) {
        this.item = item;
        this.callback = callback;
        this.session = session;
        // Computed once, so a node that becomes modifiable while the dialog is open still stays
        // read-only here.
        this.readOnly = !item.canModify();
        this.model = item.getProperties() == null ? new ItemList() : item.getProperties();
        if (item.getLinkSet() != null) selected.addAll(item.getLinkSet().getTags());

        // A null owner frame and a null node name give an ownerless window titled with an empty
        // string.
        dialog = new JDialog((Frame) null, item.getNodeName() == null ? "" : item.getNodeName(), true, gc);
        // Closing the window must go through finish(1) so the callback is told, rather than the
        // window just vanishing.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                finish(1);
            }
        });

        panel = new LabeledFieldRow();
        nameField = new JTextField(item.getNodeName(), 30);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(new DocumentUpdateListener(this, null));
        ((LabeledFieldRow) panel).addRow("", nameField);
        // The second field edits the node's key, and OK writes it back through setKey.
        descriptionField = new JTextField(item.getKey(), 30);
        descriptionField.setEditable(!readOnly);
        descriptionField.getDocument().addDocumentListener(new DocumentUpdateListener(this, null));
        ((LabeledFieldRow) panel).addRow("", descriptionField);
        preview = new JTextField(TagSet.describe(session, selected), 30);
        preview.setEditable(false);
        SelectionClickHandler tagClicks = new SelectionClickHandler(this);
        preview.addMouseListener(tagClicks);
        ((LabeledFieldRow) panel).addRow("", preview);
        sourceField = new JTextField(30);
        sourceField.setEditable(false);
        // This listener is given the same tag click handler as the preview field.
        sourceField.addMouseListener(new ActionClickListener(this, tagClicks));
        // The source field shows the property count and starts from the current model.
        setSource(this, sourceField, model);
        ((LabeledFieldRow) panel).addRow("", sourceField);

        JToolBar buttons = new JToolBar();
        buttons.setFloatable(false);
        buttons.add(Box.createHorizontalGlue());
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> finish(0));
        buttons.add(ok);
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> finish(1));
        buttons.add(cancel);

        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        // Blocks here because the dialog is modal; the constructor returns only after finish has
        // disposed it.
        dialog.setVisible(true);
    }

    void onDocumentChanged() {
        changed = true;
    }

    /**
     * Result 0 means OK and 1 means Cancel or window close.
     */
    private void finish(int result) {
        if (result == 0 && !readOnly) {
            String name = nameField.getText().trim();
            // A blank name, after trimming, leaves the dialog open and tells the callback nothing,
            // so the user must type a name or cancel.
            if (name.isEmpty()) return;
            item.setNodeName(name);
            item.setKey(descriptionField.getText().trim());
            item.setTags(new HashSet<>(selected));
            if (changed) item.setProperties(model);
        }
        dialog.dispose();
        // A read-only dialog always reports 1 even after OK, since nothing was written.
        if (callback != null) callback.onResult(readOnly ? 1 : result);
    }

    static Session getSession(ItemDialog d) { return d.session; }
    static ItemList getDataSource(ItemDialog d) { return d.model; }
    static boolean getHelperPanel(ItemDialog d) { return d.readOnly; }
    static JTextField getNameField(ItemDialog d) { return d.nameField; }
    static JTextField getDescriptionField(ItemDialog d) { return d.descriptionField; }
    static JTextField getCurrentSource(ItemDialog d) { return d.sourceField; }
    static JTextField getPreview(ItemDialog d) { return d.preview; }
    static Set<Tag> getSelected(ItemDialog d) { return d.selected; }
    static boolean isReadOnly(ItemDialog d) { return d.readOnly; }
    static Node getNode(ItemDialog d) { return d.node; }
    static JComponent getPanel(ItemDialog d) { return d.panel; }

    static void setModel(ItemDialog d, ItemList model) {
        d.model = model;
    }

    /** Shows how many properties the list holds. */
    static void setSource(ItemDialog d, JTextField field, ItemList list) {
        field.setText(String.valueOf(list == null ? 0 : list.size()));
    }

    static void setChanged(ItemDialog d, boolean changed) {
        d.changed = changed;
    }
}
