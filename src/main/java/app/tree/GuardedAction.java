/*
 * Swing action that, on each event, asks ActionTarget whether its owner can run and, if so, shows
 * a yes/no confirmation. It returns without executing only when both answer true; otherwise it
 * calls ActionTarget.execute.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GuardedAction extends AbstractAction {

    final ActionTarget owner;

    GuardedAction(ActionTarget owner) {
        this.owner = owner;
        // The label comes from the static block below.
        Messages.register(this, label);
    }

    public void actionPerformed(ActionEvent event) {
        if (ActionTarget.canRun(owner)
                && ErrorDialogs.confirmYesNo(ActionTarget.getComponent(owner), ActionTarget.getMessage(owner)))
            return;
        ActionTarget.execute(owner);
    }

    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int[] table = { 78, 58, 101, 125, 113, 12, 118 };
        for (int j = 0; j < chars.length; j++) {
            chars[j] ^= 72 ^ table[j % 7];
        }
        label = new String(chars).intern();
    }

}
