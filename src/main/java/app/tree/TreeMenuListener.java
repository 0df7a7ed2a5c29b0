/*
 * Drives the context menus and double-click opening for a TreeContext's tree. Two popup menus are
 * built once in the constructor: one for TreeNode3 nodes and one for Folder nodes. Their entries
 * depend on Session.isEnabledFor for the selection, on feature flags and on AppEnvironment
 * support, all checked at construction time. A press resolves the tree path under the pointer. A
 * left double-click on a leaf runs the open action. A right press selects that path and shows the
 * menu that matches the node's user object.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeMenuListener extends MouseAdapter {

    final TreeContext panel;
    private final JPopupMenu itemMenu;
    private final JPopupMenu folderMenu;


    TreeMenuListener(TreeContext context) {

        // A non-null localizer array adds a second copy entry to the item menu. When the array is
        // null at press time, the method returns after showing the item menu.
        Localizer[] localizers = ActionArrays.getLocalizers();
        panel = context;

        itemMenu = new JPopupMenu();
        // These checks run only once, so a selection that becomes enabled or disabled later does
        // not change the menus.
        if (Session.isEnabledFor(TreeContext.getSelection(panel))) {
            itemMenu.add(TreeContext.getOpenAction(panel));
            itemMenu.add(TreeContext.getCopyAction(panel));
            itemMenu.add(TreeContext.getRenameAction(panel));
            itemMenu.add(TreeContext.getDeleteAction(panel));
            itemMenu.add(TreeContext.getCutAction(panel));
            if (FeatureFlags.isEnabled(strings[3])) {
                itemMenu.add(new FeatureItemAction(panel));
            }
            itemMenu.add(TreeContext.getPropertiesAction(panel));
            if (localizers != null) {
                itemMenu.add(TreeContext.getCopyAction(panel));
            }
        } else {
            // Without session access, the item menu offers only copy.
            itemMenu.add(TreeContext.getCopyAction(panel));
        }

        folderMenu = new JPopupMenu();
        if (Session.isEnabledFor(TreeContext.getSelection(panel))) {
            JMenu edit = new JMenu(Localizer.get(strings[5]));
            folderMenu.add(edit);
            edit.add(TreeContext.getCutAction(panel));
            edit.add(TreeContext.getDeleteAction(panel));
            edit.add(TreeContext.getMoveAction(panel));
            // The link entry is optional and is left out when the context supplies no link action.
            if (TreeContext.getLinkAction(panel) != null) {
                folderMenu.add(TreeContext.getLinkAction(panel));
            }
            folderMenu.add(TreeContext.getExportAction(panel));
            folderMenu.add(new ImportTreeAction(panel));
            folderMenu.add(TreeContext.getPropertiesAction(panel));
        }
        // Refresh is the one folder entry present whether or not the session is enabled.
        folderMenu.add(TreeContext.getRefreshAction(panel));
        if (Session.isEnabledFor(TreeContext.getSelection(panel))) {
            folderMenu.add(TreeContext.getSearchAction(panel));
        }
        if (Session.isEnabledFor(TreeContext.getSelection(panel))) {
            folderMenu.add(TreeContext.getFilterAction(panel));
            if (AppEnvironment.isSupported()) {
                folderMenu.add(TreeContext.getTraceAction(panel));
            }
        }

        if (Session.isEnabledFor(TreeContext.getSelection(panel))) {
            // A null format entry gives the submenu an empty title instead of formatting two
            // localized labels into it.
            JMenu cloud = new JMenu(strings[4] == null ? "" : String.format(strings[4], Localizer.get(strings[1]), Localizer.get(strings[2])));
            folderMenu.add(cloud);
            cloud.add(TreeContext.getStatsAction(panel));
            cloud.add(TreeContext.getUsageAction(panel));
        }
        if (Session.isEnabledFor(TreeContext.getSelection(panel))) {
            JMenu menu = new JMenu(Localizer.get(strings[0]));
            folderMenu.add(menu);
            menu.add(TreeContext.getPinAction(panel));
            menu.add(TreeContext.getIgnoreAction(panel));
        }
    }


    @Override
    public void mousePressed(MouseEvent mouseEvent) {

        Localizer[] localizers = ActionArrays.getLocalizers();
        int row;
        final TreePath selPath;
        int x = mouseEvent.getX();
        int y = mouseEvent.getY();

        // getRowForLocation gives -1 when no row is under the point, and getPathForRow then
        // returns null, so presses on empty space end at the check below.
        row = TreeContext.getTree(panel).getRowForLocation(x, y);
        selPath = TreeContext.getTree(panel).getPathForRow(row);

        if (selPath == null) {
            return;
        }
        // This cast requires every tree node to be a DefaultMutableTreeNode.
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();

        if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
            // A double-click on a non-leaf falls through to the right-button check and does
            // nothing.
            if ((mouseEvent.getClickCount() > 1) && node.isLeaf()) {
                // The open action is invoked with a null event, so it must work from the current
                // tree selection alone.
                TreeContext.getOpenAction(this.panel).actionPerformed(null);
                return;
            }
        }

        if (!(mouseEvent.getButton() == MouseEvent.BUTTON3)) {
            return;
        }
        // The clicked path is selected before the menu shows, so the menu's actions act on that
        // node.
        TreeContext.getTree(panel).setSelectionPath(selPath);

        Object o = node.getUserObject();

        if (o instanceof TreeNode3) {
            itemMenu.show(TreeContext.getTree(this.panel), x, y);
            // A non-null localizer array makes the method go on to the Folder check after showing
            // the item menu.
            if (localizers == null) {
                return;
            }
        }

        if (o instanceof Folder) {
            this.folderMenu.show(TreeContext.getTree(this.panel), x, y);
        }
    }


    private static final String[] strings;

    // Decodes the string table: each entry is prefixed by its length and XOR-encoded
    static {
        String[] aszSideEffect = new String[6];
        int i = 0;
        String id = "";
        int length = id.length();
        char ch = 6;
        int srcPos = -1;
        int key = 102;
        boolean lastTable = false;
        // The first chunk is cut before the loop, and the guard keeps an empty table from calling
        // substring.
        String s = length == 0 ? "" : id.substring(++srcPos, srcPos + ch);
        while (length > 0) {
            char[] cs = s.toCharArray();
            int b = 0;
            do {
                int mask;
                switch (b % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                cs[b] = (char) (cs[b] ^ (key ^ mask));
                b++;
            } while (b < cs.length);
            aszSideEffect[i++] = new String(cs).intern();
            // When the first table runs out, the state switches to the second table. When the
            // second runs out, the loop ends.
            if ((srcPos += ch) < length) {
                ch = id.charAt(srcPos);
            } else if (lastTable) {
                break;
            } else {
                // the remaining entries come from a second table with its own key
                id = "";
                length = id.length();
                ch = 7;
                srcPos = -1;
                key = 25;
                lastTable = true;
            }
            // The pre-increment moves past the length character to the start of the next chunk.
            s = id.substring(++srcPos, srcPos + ch);
        }
        strings = aszSideEffect;
    }
}
