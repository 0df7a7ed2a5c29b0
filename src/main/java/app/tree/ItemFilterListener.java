package app.tree;

import java.awt.event.ItemListener;

/** Hears a change of the score dialog's level selector. */
interface ItemFilterListener extends ItemListener {
}
