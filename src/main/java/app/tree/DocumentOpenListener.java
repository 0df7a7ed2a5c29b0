/*
 * Rebuilds a ViewWindow's table after the user edits its filter in a dialog. When
 * AppState.isActive(2021, 2) holds, an item-selection EditDialog is tried first. Otherwise, or
 * after that step outside headless mode, an OptionTreeDialog edits the current policy and filter.
 * Each accepted edit resets the tool state, then builds a new ItemTable and registers it under the
 * current node. It then swaps the table into the frame's content pane.
 */
package app.tree;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

class DocumentOpenListener extends MouseAdapter {

    final ViewWindow owner;


    private DocumentOpenListener(ViewWindow window) {

        this.owner = window;

    }


    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        boolean headless = BasePanel.isHeadless();

        if (AppState.isActive(2021, 2)) {
            Set items = owner.getCurrentView().getFilter().getItems();
            EditDialog dialog = new EditDialog(null, owner.context, items, false, Localizer.getGraphicsConfiguration(mouseEvent));
            // Nothing is rebuilt unless the dialog was both accepted and actually modified.
            if (!dialog.isAccepted() || !dialog.isModified()) {
                return;
            }

            Set selection = dialog.getSelection();
            owner.toolState.reset();
            // A fresh filter is built for the current node and model instead of editing the
            // current view's filter.
            ItemFilter filter = new ItemFilter(ViewWindow.getNode(owner), ViewWindow.getModel(owner));
            filter.setItems(selection);

            ItemTable table = new ItemTable(owner, 0, filter, owner.toolState);
            // The new table is registered before the old views are removed from the content pane.
            owner.viewsByKey.put(ViewWindow.getNode(owner), table);

            Container contentPane = owner.frame.getContentPane();
            ViewWindow.removeViewsIn(owner, contentPane);
            ViewWindow.getDetailField(owner).setText(TagRegistry.describe(owner.context, selection));
            // The table is added with a strings entry as its layout constraint. It is initialized
            // only after it is in the container, and validate then lays it out.
            contentPane.add(table, strings[0]);
            table.initialize();
            contentPane.validate();
            // Outside headless mode, control falls through, so the policy dialog also opens after
            // the selection edit.
            if (headless) {
                return;
            }
        }

        PolicyEngine policy = owner.getCurrentView().getPolicy();

        ItemFilter filter = owner.getCurrentView().getFilter();
        // The existing filter is reused when it is already grouped, and otherwise a new grouped
        // filter is made for the dialog.
        GroupedItemFilter grouped = filter instanceof GroupedItemFilter
                ? (GroupedItemFilter) filter
                : new GroupedItemFilter(ViewWindow.getNode(owner), ViewWindow.getModel(owner));
        OptionTreeDialog dialog = new OptionTreeDialog(owner.title, policy, grouped, owner.frame.getGraphicsConfiguration());
        if (!dialog.isConfirmed() || !dialog.hasChanges()) {
            return;
        }

        // The tool state is reset before the dialog's changes are applied and the table is
        // rebuilt.
        owner.toolState.reset();
        dialog.applyChanges();

        // The table is built on the current view's filter, which the dialog may have changed
        // through applyChanges.
        ItemTable table = new ItemTable(owner, 0, filter, owner.toolState);
        owner.viewsByKey.put(ViewWindow.getNode(owner), table);

        Container contentPane = owner.frame.getContentPane();
        ViewWindow.removeViewsIn(owner, contentPane);

        ViewWindow.getDetailField(owner).setText(filter.toString());
        contentPane.add(table, strings[1]);
        table.initialize();
        contentPane.validate();
    }

    /**
     * The marker is ignored, and this constructor only forwards to the private one.
     */
    DocumentOpenListener(ViewWindow window, final ConstructorMarker marker) {
        this(window);
    }


    private static final String[] strings;

    // Decodes the string table: each entry is prefixed by its length and XOR-encoded
    static {
        String[] aszSideEffect = new String[2];
        int i = 0;
        String id = "";
        int length = id.length();
        char ch = 6;
        int srcPos = -1;
        int key = 60;
        // The loop runs only while the table holds characters. The first chunk length comes from
        // ch, and each later length is read from the character just after the previous chunk.
        while (length > 0) {
            // Pre-incrementing srcPos steps past the length character, or from -1 to 0 on the
            // first pass.
            char[] cs = id.substring(++srcPos, srcPos + ch).toCharArray();
            int b = 0;
            do {
                int mask;
                switch (b % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                // Each character is XORed with key combined with a mask chosen by its position
                // modulo 7.
                cs[b] = (char) (cs[b] ^ (key ^ mask));
                b++;
            } while (b < cs.length);
            aszSideEffect[i++] = new String(cs).intern();
            if ((srcPos += ch) >= length) {
                break;
            }
            ch = id.charAt(srcPos);
        }
        strings = aszSideEffect;
    }
}
