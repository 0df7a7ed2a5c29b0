/*
 * Action handler that calls refresh on the Refreshable views held in the map that
 * FilterPanel.getViews returns for the owning panel.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAllListener implements ActionListener {

    final FilterPanel owner;

    public RefreshAllListener(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] flags = Node3.flags();
        for (Refreshable v : FilterPanel.getViews(owner).values()) {
            v.refresh();
            if (flags != null) {
                break;
            }
        }
    }
}
