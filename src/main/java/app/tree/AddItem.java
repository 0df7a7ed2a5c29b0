/*
 * Labels the item with the tag's name and, on click, ticks the tag through TagItem; the third
 * argument is not kept.
 */
package app.tree;

import javax.swing.JMenuItem;

/** "Add" submenu of the tag menu: the view filters by the tag as well. */
class AddItem extends JMenuItem {
    final TagMenuBuilder builder;

    AddItem(TagMenuBuilder builder, Filter tag, Object unused) {
        super(tag.getName());
        this.builder = builder;
        addActionListener(e -> TagItem.tick(builder, tag));
    }
}
