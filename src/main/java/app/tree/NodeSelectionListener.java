/*
 * Turns clicks in the tree into changes to the panel's own selected set, then clears the tree's
 * selection so each click acts afresh. Only topics count. The repaint lets the renderer show the
 * new ticks.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A click on a topic of a NodeSelectionPanel chooses it: the only choice when
 * one may be chosen, else it is added (or taken out again), keeping the last
 * ones up to the limit.
 */
class NodeSelectionListener implements TreeSelectionListener {
    final NodeSelectionPanel panel;

    NodeSelectionListener(NodeSelectionPanel panel, Object unused) {
        this.panel = panel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        JTree tree = NodeSelectionPanel.getTree(panel);
        TreePath[] paths = e.getPaths();
        for (int i = 0; i < paths.length; i++) {
            if (!e.isAddedPath(i)) {
                continue;
            }
            Object node = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (node instanceof Topic) {
                choose((Topic) node);
            }
            // Removing the path again lets the same row be clicked again to toggle it. Swing
            // reports that removal to this listener as a removed path, which the check above
            // skips.
            tree.removeSelectionPath(paths[i]);
        }
        tree.repaint();
    }

    @SuppressWarnings("unchecked")
    private void choose(Topic topic) {
        Set<Topic> selected = NodeSelectionPanel.getSelectedSet(panel);
        int max = NodeSelectionPanel.getMaxSelection(panel);
        // With a limit of one, the clicked topic replaces any earlier choice and is also reported
        // as the panel's selected node.
        if (max == 1) {
            selected.clear();
            selected.add(topic);
            NodeSelectionPanel.setSelectedNode(panel, topic);
            return;
        }
        ArrayList<Topic> limited = NodeSelectionPanel.getLimitedSelection(panel);
        // Without a limited list, each click simply toggles membership, with no cap.
        if (limited == null) {
            if (!selected.remove(topic)) {
                selected.add(topic);
            }
            return;
        }
        // A second click takes a topic out again. A new topic goes to the end and the oldest are
        // dropped: with max 2 and [A, B], clicking C leaves [B, C].
        if (!limited.remove(topic)) {
            limited.add(topic);
            while (limited.size() > max) {
                limited.remove(0);
            }
        }
        selected.clear();
        // The set is rebuilt from the list so it always holds exactly the list's contents.
        selected.addAll(limited);
    }
}
