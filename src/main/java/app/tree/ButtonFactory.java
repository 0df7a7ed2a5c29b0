/*
 * Creates toolbar buttons driven by a help action for a topic, plain labelled buttons, and fixed
 * spacers. All the no-argument variants give a help button with a null topic, and each button gets
 * its own action.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;

/** Builds the help buttons and spacers of the windows' toolbars. */
final class ButtonFactory {

    static JButton createHelpButton() {
        return helpButton(null);
    }

    static JButton createButton() {
        return helpButton(null);
    }

    static JButton createDefault() {
        return helpButton(null);
    }

    static JButton create(String topic) {
        return helpButton(topic);
    }

    static JButton toolbarButton(String topic) {
        return helpButton(topic);
    }

    /** A plain button with the given label; the caller attaches what it does. */
    static JButton createButton(String label) {
        return new JButton(label);
    }

    private static JButton helpButton(String topic) {
        JButton button = new JButton(menuAction(topic));
        // The button is not focusable, so clicking it leaves keyboard focus where it was.
        button.setFocusable(false);
        return button;
    }

    static Action menuAction(String topic) {
        // A new action is made on every call, so no two buttons share one.
        return new HelpAction(null, topic);
    }

    static Component createGlue() {
        // Returns a rigid area 5 pixels wide and 0 high, which keeps that size and does not
        // stretch.
        return Box.createRigidArea(new Dimension(5, 0));
    }
}
