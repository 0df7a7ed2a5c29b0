package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.List;

/**
 * Opens either a ViewWindow or a FilterPanel depending on whether a topic is given.
 */
public class ViewOpener {

    private final Session parent;
    private final List<Candidate> items;
    private final Topic document;
    private final DialogCallback settings;
    private final String title;

    private ViewOpener(Session parent, List<Candidate> items, Topic document, DialogCallback settings, String title) {
        this.parent = parent;
        this.items = items;
        this.document = document;
        this.settings = settings;
        this.title = title;
    }

    public static void open(Session session, List<Candidate> items, Topic document, DialogCallback settings, String title, GraphicsConfiguration gc) {
        new ViewOpener(session, items, document, settings, title).createView(gc);
    }

    private void createView(GraphicsConfiguration gc) {
        String[] flags = Strings.getFlags();
        if (this.document == null) {
            new ViewWindow(this.parent, this.items, this.settings, this.title, gc);
            if (flags == null) {
                return;
            }
        }

        new FilterPanel(this.parent, this.document, this.items, this.settings, this.title, gc);
    }
}
