/*
 * Menu item labelled with the second of TagMenuBuilder's labels; choosing it calls
 * TagItem.clearAll with its builder.
 */
package app.tree;

import javax.swing.JMenuItem;

/** Tag menu: the view stops filtering by any tag. */
class ClearItem extends JMenuItem {
    final TagMenuBuilder builder;

    ClearItem(TagMenuBuilder builder, Object unused) {
        super(TagMenuBuilder.getLabels()[1]);
        this.builder = builder;
        addActionListener(e -> TagItem.clearAll(builder));
    }
}
