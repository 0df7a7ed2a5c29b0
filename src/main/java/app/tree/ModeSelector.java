package app.tree;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/** A menu check box that switches a view between its full and its compact display. */
class ModeSelector {

    private final Session session;
    private final Topic topic;
    private final Consumer<Boolean> listener;
    private final JCheckBoxMenuItem item;

    ModeSelector(Session session, Topic topic, Consumer<Boolean> listener) {
        this.session = session;
        this.topic = topic;
        this.listener = listener;
        this.item = new JCheckBoxMenuItem(topic == null ? "" : topic.getLabel());
        this.item.addItemListener(e -> this.listener.accept(item.isSelected()));
    }

    void attachTo(JMenu menu, boolean selected) {
        item.setSelected(selected);
        menu.add(item);
    }
}
