package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A titled panel whose content is shown or hidden by clicking its title. */
public class Host extends JPanel {
    private final JLabel view;
    private final Component content;

    public Host(String title, Component content) {
        super(new BorderLayout());
        this.view = new JLabel(title);
        this.content = content;
        add(view, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        view.addMouseListener(new ClickHandler(this, null));
    }

    static Component getView(Host host) {
        return host.view;
    }

    /** shows the content where it was hidden and hides it where it was shown */
    static void toggle(Host host) {
        host.content.setVisible(!host.content.isVisible());
        host.revalidate();
        host.repaint();
    }
}
