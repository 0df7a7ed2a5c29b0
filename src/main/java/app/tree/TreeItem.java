/*
 * Contract for items that form a tree by handing out their child items.
 */
package app.tree;

import java.util.Collection;

/** An item of an item tree: it may have child items. */
public interface TreeItem {

    Collection<? extends TreeItem> getChildren();

    boolean hasChildren();
}
