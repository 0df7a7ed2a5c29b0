/*
 * Holds a private copy of the copied or cut items and hands it out read-only, so later changes to
 * the caller's list never reach a paste.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The items a view window copied or cut, kept for pasting. */
class ItemSelection {
    private final List<Item> items;

    ItemSelection(List<Item> items) {
        // Copies the list, so clearing or editing the caller's list after the copy or cut leaves
        // this selection unchanged.
        this.items = new ArrayList<>(items);
    }

    List<Item> getItems() {
        return Collections.unmodifiableList(items);
    }
}
