/*
 * Pairs a value and its tree depth with the toggle button that selects it; its text form is the
 * button's label, so any list or tree that shows these nodes displays that label.
 */
package app.tree;

import javax.swing.JToggleButton;

/** Entry of a selection tree: a value with the check box or radio button that chooses it. */
class ButtonNode<T> {
    final int level;
    final T value;
    final JToggleButton button;

    ButtonNode(int level, T value, JToggleButton button) {
        this.level = level;
        this.value = value;
        this.button = button;
    }

    @Override
    public String toString() {
        return button.getText();
    }
}
