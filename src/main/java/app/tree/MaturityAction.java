/*
 * Swing action labelled with its level's constant name, for example MATURITY_A; when triggered it
 * passes that fixed level to the record window's applyMode.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the record window to one maturity level. */
class MaturityAction extends AbstractAction {

    final RecordWindow owner;
    private final MaturityLevel level;

    MaturityAction(RecordWindow owner, MaturityLevel level) {
        super(String.valueOf(level));
        this.owner = owner;
        this.level = level;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.applyMode(level);
    }
}
