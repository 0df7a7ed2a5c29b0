/*
 * Handles mouse presses on a JList of Item values. A left press selects the row under the pointer
 * and passes its item to the owning ItemTable. Unless BasePanel.isHeadless() reports true, the
 * press then reaches the popup step, which runs only when RegionGate allows the first label. The
 * popup is built once and reused, and its submenu is refilled for the row under the pointer on
 * each showing. The labels the menu needs are rebuilt from encoded segments in the static
 * initializer.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ListPopupHandler extends MouseAdapter {
	final ItemTable owner;
    private final JList<Item> list;
    private final DefaultListModel<Item> model;
    private JPopupMenu popupMenu;
    private JMenu subMenu;
    private static final String[] LABELS;

    static {
        // Labels are stored XOR-encoded in a length-prefixed blob
        String[] labels = new String[2];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 12;
        // pos starts at -1 because each pass first steps over one character, the length prefix of
        // a segment; the first segment has no prefix and a fixed length of 12, so it is read from
        // 0 to 12. After it, pos is 12, the character there gives the next segment's length, and
        // that segment starts at 13.
        int pos = -1;
        while (blobLength > 0) {
            pos++;
            labels[count++] = decode(blob.substring(pos, pos + segmentLength));
            pos += segmentLength;
            if (pos >= blobLength) {
                break;
            }
            segmentLength = blob.charAt(pos);
        }
        LABELS = labels;
    }

    /**
     * Each character is XORed with 7 ^ mask, where mask cycles through seven fixed values by index
     * mod 7; for example, index 8 gives 8 % 7 = 1 and mask 96. The do-while reads chars[0] before
     * it tests the length, so the segment must not be empty.
     */
    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (7 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    ListPopupHandler(ItemTable owner, JList list2, DefaultListModel model) {
    	this.owner = owner;
        list = list2;
        this.model = model;
    }

    /**
     * A left press that BasePanel.isHeadless() flags returns right after the row selection. Every
     * other press, left or not, goes on to the RegionGate check before any popup is shown.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        boolean headless = BasePanel.isHeadless();
        if (SwingUtilities.isLeftMouseButton(event)) {
            selectRowAt(event);
            if (headless) {
                return;
            }
        }
        if (RegionGate.isAllowed(LABELS[0])) {
            showPopup(event);
        }
    }

    private void selectRowAt(MouseEvent event) {
        int row = list.locationToIndex(event.getPoint());
        // locationToIndex returns -1 when there is no cell to map to, so nothing is selected in
        // that case and the owner is not told.
        if (row < 0) {
            return;
        }
        list.setSelectedIndex(row);
        Item item = model.elementAt(row);
        owner.selectItem(item);
    }

    private void showPopup(MouseEvent event) {
        // The menu and its submenu are created on the first popup only, so the two sort entries
        // exist once. The subMenu field keeps the submenu so that later calls can refill it.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            popupMenu.add(new SortMenuItem(this, 0));
            popupMenu.add(new SortMenuItem(this, 1));
            subMenu = new JMenu(LABELS[1]);
            popupMenu.add(subMenu);
        }
        try {
            int row = list.locationToIndex(event.getPoint());
            list.setSelectedIndex(row);
            Item item = model.elementAt(row);
            // The submenu is refilled for whichever item is under the pointer at this press, using
            // the owner's context.
            MenuPopulator.populate(subMenu, item, owner.getContext());
        } catch (Exception exc) {
            // no row under the pointer; the menu is shown anyway
        }
        popupMenu.show(owner.getDisplayComponent(), event.getX(), event.getY());
    }
    
    // Accessor for the private list field
    static JList getList(ListPopupHandler handler) {
        return handler.list;
    }
}
