/*
 * Opens a frame showing the channel's EntryBook for one category as a three-column table. The user
 * can add entries by name, or edit description and note in place; both need Session.isEnabledFor
 * to hold for the document. Every change sets the changed flag. When the disposed window closes,
 * the owner's onResult receives 1 if anything changed and 0 otherwise.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Channel editor: the entries of one channel of the document (name,
 * description, note), with the description and note of editable entries
 * editable in place and new entries added by name. Closing tells the owner
 * whether anything changed.
 */
class LpdCmWindow {
    private final Session document;
    private final DialogCallback owner;
    private final EntryBook book;
    private final JFrame frame;
    private final EntryModel model = new EntryModel();
    /**
     * Set by any added entry or cell edit, even an edit that leaves the text the same, and never
     * reset.
     */
    private boolean changed;

    LpdCmWindow(Session document, DialogCallback owner, Category3 kind, String title, GraphicsConfiguration gc) {
        this.document = document;
        this.owner = owner;
        this.book = document.getChannel(kind);
        frame = Messages.createFrame(title, gc);
        // Disposing is what makes windowClosed fire and deliver the result; a frame that was only
        // hidden would never report.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // With no owner the result is simply dropped.
                if (LpdCmWindow.this.owner != null) {
                    LpdCmWindow.this.owner.onResult(changed ? 1 : 0);
                }
            }
        });
        JTable table = new JTable(model);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        JButton add = new JButton("+");
        // Checked once when the window opens; a later change in the session's state does not
        // update the button.
        add.setEnabled(Session.isEnabledFor(document));
        add.addActionListener(e -> addEntry(kind));
        toolBar.add(add);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        Strings.applyWindowStyle(frame);
        // Packed before being registered with WindowFinder and shown, so the frame appears at its
        // preferred size.
        frame.pack();
        WindowFinder.register(document, frame);
        frame.setVisible(true);
    }

    private void addEntry(Category3 kind) {
        String name = JOptionPane.showInputDialog(frame, EntryBook.titleFor(kind));
        // A cancelled dialog, a blank name, or a name already in the book (compared after
        // trimming) adds nothing and leaves changed untouched.
        if (name == null || name.trim().isEmpty() || book.findEntry(name.trim()) != null) {
            return;
        }
        book.addEntry(new SlotEntry(kind, document, name.trim(), ""));
        changed = true;
        // The row count is read from the book, so a full data-changed event lets the table pick up
        // the new row.
        model.fireTableDataChanged();
    }

    private class EntryModel extends AbstractTableModel {
        /**
         * Reads the book's list on every call, so the table always shows the book's current
         * entries rather than a snapshot.
         */
        private List<SlotEntry> entries() {
            return book.getEntries();
        }

        @Override
        public int getRowCount() {
            return entries().size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public Object getValueAt(int row, int column) {
            SlotEntry entry = entries().get(row);
            switch (column) {
            case 0:
                return entry.getName();
            case 1:
                return entry.getDescription();
            default:
                return entry.getNote();
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // The name column is never editable; the other two need both the session enabled and
            // the entry itself editable.
            return column > 0 && Session.isEnabledFor(document) && entries().get(row).isEditable();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            SlotEntry entry = entries().get(row);
            // A null value is stored as an empty string.
            String text = value == null ? "" : value.toString();
            if (column == 1) {
                entry.setDescription(text);
            } else if (column == 2) {
                entry.setNote(text);
            }
            changed = true;
            fireTableRowsUpdated(row, row);
        }
    }
}
