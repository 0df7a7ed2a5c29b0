package app.tree;

import java.util.function.Consumer;

import javax.swing.JMenuItem;

/** Selection entry of the tag menu: 0 ticks every row of the view, 1 none, 2 turns the ticks over. */
class ModeItem extends JMenuItem {
    final TagMenuBuilder builder;
    final int mode;

    @SuppressWarnings("unchecked")
    ModeItem(TagMenuBuilder builder, int mode) {
        super(mode < TagMenuBuilder.getLabels().length ? TagMenuBuilder.getLabels()[mode] : null);
        this.builder = builder;
        this.mode = mode;
        addActionListener(e -> {
            Consumer<Integer> onSelect = TagMenuBuilder.getOnSelect(builder);
            if (onSelect != null) {
                onSelect.accept(mode);
            }
        });
    }
}
