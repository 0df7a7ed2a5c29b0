/*
 * Shows one ticked checkbox per session source, in a vertical list, and reports which are still
 * ticked. Sources are copied once when the panel is built, so later changes to the session's list
 * do not show here.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** A list of the session's sources, each with a box to tick; all are ticked at first. */
public class ItemListPanel extends ModelOutlinePanel {

    private final List<AuditDetail> sources;
    /**
     * Parallel to sources: the box at index i belongs to the source at index i.
     */
    private final List<JCheckBox> boxes = new ArrayList<>();

    public ItemListPanel(Session session, Document2 owner) {
        this.sources = new ArrayList<>(session.getSourceList());
        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        list.setOpaque(false);
        for (AuditDetail source : sources) {
            // The label is String.valueOf(source), so a null source reads "null".
            JCheckBox box = new JCheckBox(String.valueOf(source), true);
            box.setOpaque(false);
            boxes.add(box);
            list.add(box);
        }
        add(list);
    }

    /** The sources that are ticked. */
    public List<AuditDetail> getItems() {
        // Returns a new list in the original order; with nothing ticked it is empty, never null.
        List<AuditDetail> ticked = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            if (boxes.get(i).isSelected()) ticked.add(sources.get(i));
        }
        return ticked;
    }
}
