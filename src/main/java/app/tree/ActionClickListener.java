/*
 * Handles mouse clicks for an ItemDialog. A double click gathers the meta of the Ability entries
 * from the dialog session's reporter into an ItemList and shows them in an ItemTablePanel inside a
 * ChoiceDialog. On a YES answer it writes the panel's model back to the dialog, applies its source
 * again and marks the dialog changed. All dialog state is read and written through ItemDialog's
 * static accessors on the owner.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ActionClickListener extends MouseAdapter {
    final ItemDialog owner;
    private static final String messageFormat;

    // Decodes the embedded format string.
    static {
        char[] chunk = "".toCharArray();
        int index = 0;
        int key = 43;
        boolean checkEnd = true;
        while (true) {
            if (checkEnd && chunk.length <= index) {
                break;
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 60;
            }
            chunk[index] = (char) (chunk[index] ^ (key ^ mask));
            index++;
            checkEnd = true;
        }
        String res = (new String(chunk)).intern();
        messageFormat = res;
    }

    private ActionClickListener(ItemDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        int[] hits = AuditDetail.getHits();
        // Clicks with a count below 2 return here, so a double click is needed to open the
        // selection dialog.
        if (event.getClickCount() < 2) {
            return;
        }
        ItemList itemList = new ItemList();
        for (Ability node : ItemDialog.getSession(this.owner).getHelper().getReporter()) {
            itemList.add(node.getMeta());
            if (hits != null) {
                break;
            }
        }
        ItemTablePanel panel = new ItemTablePanel(ItemDialog.getDataSource(this.owner), itemList, ItemDialog.getHelperPanel(this.owner));
        // The format string gets the current name field text as its first argument and the
        // description field text as its second.
        String msg = String.format(messageFormat, ItemDialog.getNameField(this.owner).getText(), ItemDialog.getDescriptionField(this.owner).getText());
        if (new ChoiceDialog(msg, panel.createPanel(), Messages.parentFor(event)).showDialog() == JOptionPane.YES_OPTION) {
            // The owner changes only on YES; any other answer leaves its model, source and changed
            // flag as they were.
            ItemDialog.setModel(this.owner, panel.getOwnerModel());
            // The source is set again from the owner's current source and data source after the
            // model is replaced, and before the dialog is flagged as changed.
            ItemDialog.setSource(this.owner, ItemDialog.getCurrentSource(this.owner), ItemDialog.getDataSource(this.owner));
            ItemDialog.setChanged(this.owner, true);
        }
    }

    /**
     * Package-visible route to the private constructor; the handler argument is not used.
     */
    ActionClickListener(ItemDialog owner, SelectionClickHandler clickListener) {
        this(owner);
    }
}
