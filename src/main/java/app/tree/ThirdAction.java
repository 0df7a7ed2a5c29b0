package app.tree;

import java.util.List;

/** Item table: moves the selected row up. */
class ThirdAction extends ItemListAction {

    ThirdAction(ItemTablePanel panel) {
        super(panel);
    }

    @Override
    int apply(List<ItemChild> items, int[] selected) {
        if (selected.length != 1 || selected[0] == 0) return -1;
        moveBy(items, selected[0], -1);
        return selected[0] - 1;
    }
}
