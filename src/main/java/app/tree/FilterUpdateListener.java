/*
 * Opens an EditDialog over the FilterDialog's selected items when the mouse is pressed. If the
 * dialog is accepted and the filter dialog is not read-only, the selection is copied back into the
 * same set. The summary label is refreshed afterwards either way.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterUpdateListener extends MouseAdapter {
    final Session flags;
    final FilterDialog owner;
    final GraphicsConfiguration configuration;

    FilterUpdateListener(FilterDialog dialog, Session session, GraphicsConfiguration graphicsConfiguration) {

        this.owner = dialog;
        this.flags = session;
        this.configuration = graphicsConfiguration;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        EditDialog dialog = new EditDialog(FilterDialog.getNameField(this.owner).getText(), flags, FilterDialog.getSelectedItems(this.owner), FilterDialog.isReadOnly(this.owner), configuration);
        if (!FilterDialog.isReadOnly(this.owner) && dialog.isAccepted()) {
            // The set is cleared and refilled in place, so any holder of the set returned by
            // getSelectedItems sees the new contents.
            FilterDialog.getSelectedItems(this.owner).clear();
            FilterDialog.getSelectedItems(this.owner).addAll(dialog.getSelection());
        }
        // This runs even after a cancel or in read-only mode, so the label always matches the set.
        FilterDialog.getSummaryLabel(this.owner).setText(TagSet.describe(flags, FilterDialog.getSelectedItems(this.owner)));
    }
}
