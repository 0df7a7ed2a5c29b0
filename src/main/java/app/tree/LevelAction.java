/*
 * Action bound to one fixed level; every activation passes that same level to the record window's
 * setLevel.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the record window's view to a fixed depth. */
class LevelAction extends AbstractAction {

    final RecordWindow owner;
    private final int level;

    LevelAction(RecordWindow owner, int level) {
        this.owner = owner;
        this.level = level;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setLevel(level);
    }
}
