/*
 * Opens a Prompt when the mouse is pressed, seeding it with the dialog's current value. The prompt
 * is editable only while the AuditDetail is unlocked. Its result is stored back into the dialog
 * and shown in the value field.
 */
package app.tree;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ConfigToggleListener extends MouseAdapter {
    final AuditDetail settings;
    final Window window;
    final FilterDialog owner;

    ConfigToggleListener(FilterDialog dialog, AuditDetail detail, Window parentWindow) {

        this.owner = dialog;
        this.settings = detail;
        this.window = parentWindow;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        boolean editable = !this.settings.isLocked();

        // The window's graphics configuration places the prompt on the same screen as its parent.
        Prompt prompt = new Prompt(FilterDialog.getValue(this.owner), editable, window.getGraphicsConfiguration());
        FilterDialog.setValue(this.owner, prompt.getResult());
        FilterDialog.getValueField(this.owner).setText(FilterDialog.getValue(this.owner).toString());
    }
}
