/*
 * Swing selection handler that turns clicks in an ItemGroupTree into toggles of the tree's
 * selected-item set. For each newly added path it reads the node's user object. A Session toggles
 * all items, an EntryBook toggles the items mapped to that group, and a SlotEntry toggles only
 * itself. It then clears the tree's own path selection and repaints, so the highlight is dropped
 * and the item set alone records the choice.
 */
package app.tree;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionListener implements TreeSelectionListener {
    final ItemGroupTree tree;

    private SelectionListener(ItemGroupTree tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent selectionEvent) {
        try {
            int[] hits = AuditDetail.getHits();
            TreePath[] paths = selectionEvent.getPaths();

            try {
                // A null paths array ends the handler before the tree's selection is cleared or
                // repainted.
                if (paths == null) {
                    return;
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            for (int i = 0; i < paths.length; ++i) {
                try {
                    try {
                        if (hits != null) {
                            return;
                        }

                        // Removed paths are skipped. This also covers the nested event that JTree
                        // fires when this method clears the selection at its end.
                        if (!selectionEvent.isAddedPath(i)) {
                            continue;
                        }
                    } catch (Exception e) {
                        throw passThrough(e);
                    }

                    // The cast requires DefaultMutableTreeNode nodes. Any other node type throws
                    // ClassCastException, which the per-path catch logs before the loop moves to
                    // the next path.
                    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                    Object nodeObject = selectedNode.getUserObject();

                    // Each selected node toggles its items in the selection.
                    sessionCheck:
                    if (nodeObject instanceof Session) {
                        try {
                            // If every item is already selected, all are removed; otherwise all
                            // are added. For example, with 3 of 5 selected, a click adds the other
                            // 2, and the next click removes all 5.
                            if (ItemGroupTree.getSelectedItemsOf(this.tree).containsAll(ItemGroupTree.getAllItemsOf(this.tree))) {
                                ItemGroupTree.getSelectedItemsOf(this.tree).removeAll(ItemGroupTree.getAllItemsOf(this.tree));
                                if (hits == null) {
                                    break sessionCheck;
                                }
                            }

                            ItemGroupTree.getSelectedItemsOf(this.tree).addAll(ItemGroupTree.getAllItemsOf(this.tree));
                        } catch (Exception e) {
                            throw passThrough(e);
                        }
                    }

                    groupCheck:
                    if (nodeObject instanceof EntryBook) {
                        EntryBook group = (EntryBook) nodeObject;

                        try {
                            // This applies the same all-or-nothing toggle as a Session does,
                            // limited to the collection stored for this group in the tree's group
                            // map.
                            Collection groupItems = (Collection) ItemGroupTree.getItemsByGroupOf(this.tree).get(group);
                            if (ItemGroupTree.getSelectedItemsOf(this.tree).containsAll(groupItems)) {
                                ItemGroupTree.getSelectedItemsOf(this.tree).removeAll(groupItems);
                                if (hits == null) {
                                    break groupCheck;
                                }
                            }

                            ItemGroupTree.getSelectedItemsOf(this.tree).addAll(groupItems);
                        } catch (Exception e) {
                            throw passThrough(e);
                        }
                    }

                    if (nodeObject instanceof SlotEntry) {
                        SlotEntry item = (SlotEntry) nodeObject;

                        try {
                            // A single item is removed if present and added otherwise. The
                            // continue after the add goes straight to the next path.
                            if (ItemGroupTree.getSelectedItemsOf(this.tree).contains(item)) {
                                ItemGroupTree.getSelectedItemsOf(this.tree).remove(item);
                                if (hits == null) {
                                    continue;
                                }
                            }

                            ItemGroupTree.getSelectedItemsOf(this.tree).add(item);
                            continue;
                        } catch (Exception e) {
                            throw passThrough(e);
                        }
                    }
                } catch (Exception e) {
                    // A failure on one path is logged and the loop goes on to the next path, so
                    // the final clear and repaint still run.
                    Logger.log((Object) e);
                }

                if (hits != null) {
                    break;
                }
            }

            this.tree.removeSelectionPaths(this.tree.getSelectionPaths());
            this.tree.repaint();
        } catch (Throwable thrown) {
            // Any throwable that escapes the loop, including errors, is rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Package constructor that forwards to the private one; the access argument is unused.
     */
    SelectionListener(ItemGroupTree tree, ItemGroupTreeAccess access) {
        this(tree);
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
