/*
 * Swing action tied to one window and topic; performing it calls MainWindow2.showControles with
 * that pair and ignores the event itself.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry of a topic: opens the topic's controls. */
class TopicControlsAction extends AbstractAction {
    final MainWindow2 owner;
    final Topic topic;

    TopicControlsAction(MainWindow2 owner, Topic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.showControles(owner, topic);
    }
}
