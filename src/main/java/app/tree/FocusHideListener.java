/*
 * Hides the owner's popup, when one exists, as soon as the watched component loses focus.
 */
package app.tree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHideListener extends FocusAdapter {
    FocusHideListener(PopupOwner owner) {
        this.owner = owner;
    }
    final PopupOwner owner;
    @Override
    public void focusLost(FocusEvent e) {
        if (PopupOwner.getPopup(owner) != null)
            PopupOwner.getPopup(owner).setVisible(false);
    }
}
