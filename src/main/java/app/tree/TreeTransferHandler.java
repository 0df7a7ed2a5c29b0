/*
 * Moves one selected non-root node to a new place in a JTree by drag and drop. createTransferable
 * records the dragged node, its parent and its index in instance fields, and canImport and
 * importData read them, so a drop is only meaningful after a drag started through this handler.
 * The payload is a fixed string from messages that canImport checks only by flavor; importData
 * ignores its content and moves the stored node through DefaultTreeModel, removing then inserting
 * so the model fires its events.
 */
package app.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// Drag and drop handler for reordering nodes within JTree.
public class TreeTransferHandler extends TransferHandler {
    
    /**
     * Drag state set by createTransferable and read on drop; one handler tracks one drag at a
     * time.
     */
    private DefaultMutableTreeNode selectedNode;
    private TreePath sourcePath;
    private DefaultMutableTreeNode sourceParent;
    private int sourceIndex;
    
    @Override
    public int getSourceActions(JComponent c) {
        // Only moves are offered, matching importData, which takes the node out of its old place.
        return TransferHandler.MOVE;
    }
    
    @Override
    public Transferable createTransferable(JComponent c) {
        JTree tree = (JTree) c;
        TreePath[] paths = tree.getSelectionPaths();
        // No selection or several selected paths start no drag.
        if (paths == null || paths.length != 1) {
            return null;
        }
        // sourcePath is stored before the root check, so a rejected root drag still replaces the
        // previous drag's path.
        this.sourcePath = paths[0];
        // Don't allow dragging the root
        if (sourcePath.getPathCount() < 2) {
            return null;
        }
        this.selectedNode = (DefaultMutableTreeNode) sourcePath.getLastPathComponent();
        this.sourceParent = (DefaultMutableTreeNode) selectedNode.getParent();
        // sourceIndex lets importData recognise drops that would leave the node where it is.
        this.sourceIndex = sourceParent.getIndex(selectedNode);
        return new StringSelection(messages[3]);
    }
    
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }
        if (!support.isDrop()) {
            return false;
        }
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        TreePath dropPath = dl.getPath();
        // A drop needs a target path and must not be the dragged node itself; deeper checks wait
        // for importData.
        return dropPath != null && !dropPath.equals(sourcePath);
    }
    
    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        String[] guard = Strings.table();
        if (!canImport(support)) return false;
        try {
            // The tree must use a DefaultTreeModel; any other model fails this cast and the catch
            // returns false.
            DefaultTreeModel model = (DefaultTreeModel) ((JTree) support.getComponent()).getModel();
            JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
            TreePath dropPath = dl.getPath();
            Logger.log(dropPath);
            if (dropPath == null) {
                dropPath = new TreePath(model.getRoot());
            }
            if (dropPath.equals(sourcePath)) {
                Logger.log(messages[1]);
                return false;
            }
            int dropIndex = dl.getChildIndex();
            Logger.log(dropIndex);
            DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode) dropPath.getLastPathComponent();
            // isNodeAncestor also counts the node itself, so dropping onto the dragged node or
            // anything in its subtree is refused, since a node cannot become its own descendant.
            if (dropNode.isNodeAncestor(selectedNode)) {
                Logger.log(messages[2]);
                return false;
            }
            // Inserting at the node's own index or one past it leaves the order unchanged: for a
            // node at index 2, drop indexes 2 and 3 are no-ops.
            if (dropNode == sourceParent && (dropIndex == sourceIndex || dropIndex == sourceIndex + 1)) {
                Logger.log(messages[0]);
                return false;
            }
            // Capture the node at the drop index before removal so its new index can be looked up afterwards.
            DefaultMutableTreeNode afterNode = null;
            if (dropIndex >= 0 && dropIndex < dropNode.getChildCount()) {
                afterNode = (DefaultMutableTreeNode) dropNode.getChildAt(dropIndex);
            }
            // Removal shifts later siblings down, which is why the index is recomputed from
            // afterNode: moving index 1 to drop index 4 in the same parent finds afterNode at
            // index 3 and inserts there, just before it.
            model.removeNodeFromParent(selectedNode);
            int insertIndex;
            if (afterNode == null) {
                // With no node at the drop index, as for -1 when dropping onto a node itself, the
                // child count is the default position, the end of the list.
                insertIndex = dropNode.getChildCount();
                if (guard != null) {
                    insertIndex = dropNode.getIndex(afterNode);
                }
            } else {
                insertIndex = dropNode.getIndex(afterNode);
            }
            model.insertNodeInto(selectedNode, dropNode, insertIndex);
            return true;
        } catch (Exception e) {
            // Any exception, such as a failed cast or an index out of range, is logged and
            // reported as a refused drop.
            Logger.log((Object) e);
            return false;
        }
    }
    
    /**
     * Four strings: indexes 0 to 2 are logged when a drop is refused and index 3 is the drag
     * payload.
     */
    private static final String[] messages;
    
    // Decodes the message table
    static {
        // Decodes a sequence of chunks into decoded: each chunk's length is read from the
        // character just before it, every character is XORed with key combined with a mask cycling
        // through seven values, and each result is interned in order. After the first data string
        // runs out, a second string is processed with key 6 and a first chunk length of 28 before
        // lastBlock ends the loop.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 'S';
        int offset = -1;
        int key = 111;
        boolean lastBlock = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                // For index 4 the mask is 84, so with the first key 111 the XOR value is 111 ^ 84
                // = 59.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001c';
            offset = -1;
            key = 6;
            lastBlock = true;
        }
        messages = decoded;
    }
}
