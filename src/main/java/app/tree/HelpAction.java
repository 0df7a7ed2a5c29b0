package app.tree;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shows the help text of the window it sits in (the topic is the window's title). */
class HelpAction extends AbstractAction {

    final Object owner;
    private final String topic;

    HelpAction(Object owner) {
        this(owner, null);
    }

    HelpAction(Object owner, String topic) {
        this.owner = owner;
        this.topic = topic;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component source = e != null && e.getSource() instanceof Component ? (Component) e.getSource() : null;
        showHelp(source, topic);
    }

    static void showHelp(Component source, String topic) {
        Window window = source == null ? null : SwingUtilities.getWindowAncestor(source);
        String text = topic;
        if (text == null && window instanceof java.awt.Frame) {
            text = ((java.awt.Frame) window).getTitle();
        } else if (text == null && window instanceof java.awt.Dialog) {
            text = ((java.awt.Dialog) window).getTitle();
        }
        JOptionPane.showMessageDialog(window, text == null ? "" : text, "", JOptionPane.INFORMATION_MESSAGE);
    }
}
