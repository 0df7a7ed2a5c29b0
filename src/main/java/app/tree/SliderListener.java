/*
 * Sends the toolbar selector's value to the owner window's current view as its font size, and both
 * change and item events run this same update.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderListener implements ChangeListener, ItemListener {
    private final SelectionModel slider;
   final MainWindow owner;

    SliderListener(MainWindow owner, SelectionModel slider) {
        this.owner = owner;
        this.slider = slider;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        pushValueToOwner();
    }

    @Override
    public void itemStateChanged(ItemEvent ise) {
        pushValueToOwner();
    }


    private void pushValueToOwner() {
        int value = slider.getSelectedValue();
        BasePanel panel = owner.getCurrentView();
        // Nothing happens while the owner has no current view, because getCurrentView returns null
        // then.
        if (panel != null) panel.setFontSize(value);
    }
}
