/*
 * Builds a menu item named after a tag. Choosing it unticks every TagItem for that tag in the
 * builder's menu, then hands the tag to the builder's removal callback if one is set.
 */
package app.tree;

import java.util.function.Consumer;

import javax.swing.JMenuItem;

/** "Remove" submenu of the tag menu: the view no longer filters by the tag. */
class RemoveItem extends JMenuItem {
    final TagMenuBuilder builder;

    @SuppressWarnings("unchecked")
    RemoveItem(TagMenuBuilder builder, Filter tag, Object unused) {
        super(tag.getName());
        this.builder = builder;
        addActionListener(e -> {
            for (java.awt.Component item : TagMenuBuilder.getMenu(builder).getMenuComponents()) {
                // Matched by equals, so every tick for an equal tag is cleared, not only the
                // first.
                if (item instanceof TagItem && ((TagItem) item).tag.equals(tag)) {
                    ((TagItem) item).setSelected(false);
                }
            }
            Consumer<Filter> onRemove = TagMenuBuilder.getOnRemove(builder);
            if (onRemove != null) {
                onRemove.accept(tag);
            }
        });
    }
}
