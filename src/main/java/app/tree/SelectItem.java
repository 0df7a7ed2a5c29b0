/*
 * Clearing every tag first and then ticking this one leaves it as the only ticked tag.
 */
package app.tree;

import javax.swing.JMenuItem;

/** "Select" submenu of the tag menu: the view filters by this tag only. */
class SelectItem extends JMenuItem {
    final TagMenuBuilder builder;

    SelectItem(TagMenuBuilder builder, Filter tag, Object unused) {
        super(tag.getName());
        this.builder = builder;
        addActionListener(e -> {
            TagItem.clearAll(builder);
            TagItem.tick(builder, tag);
        });
    }
}
