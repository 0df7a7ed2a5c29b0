/*
 * A check-box menu item for one Filter. When ticked, its item listener passes the filter to the
 * builder's add callback, and when unticked to the remove callback, skipping a null callback. The
 * static helpers walk the builder's menu and set the tick on TagItems. Each item whose state
 * actually changes fires this same listener, so clearing or ticking also reaches the callbacks.
 */
package app.tree;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;

/** A tag of the tag menu: ticked, the view filters by it; unticked, it stops doing so. */
class TagItem extends JCheckBoxMenuItem {
    final TagMenuBuilder builder;
    final Filter tag;

    @SuppressWarnings("unchecked")
    TagItem(TagMenuBuilder builder, Filter tag, Object unused) {
        super(tag.getName());
        this.builder = builder;
        this.tag = tag;
        addItemListener(e -> {
            // The callbacks are looked up on each event, so ones set on the builder after
            // construction still apply.
            Consumer<Filter> target = isSelected() ? TagMenuBuilder.getOnAdd(builder) : TagMenuBuilder.getOnRemove(builder);
            if (target != null) {
                target.accept(tag);
            }
        });
    }

    /** Unticks every tag of the builder's menu. */
    static void clearAll(TagMenuBuilder builder) {
        for (java.awt.Component item : TagMenuBuilder.getMenu(builder).getMenuComponents()) {
            if (item instanceof TagItem) {
                ((TagItem) item).setSelected(false);
            }
        }
    }

    /** Ticks the entries of {@code tag} in the builder's menu. */
    static void tick(TagMenuBuilder builder, Filter tag) {
        for (java.awt.Component item : TagMenuBuilder.getMenu(builder).getMenuComponents()) {
            // Every item with an equal filter is ticked, not just the first.
            if (item instanceof TagItem && ((TagItem) item).tag.equals(tag)) {
                ((TagItem) item).setSelected(true);
            }
        }
    }
}
