/*
 * Stores the item dialog in a final package-visible field for helpers to read.
 */
package app.tree;

/** Gives the item dialog's helpers the dialog they work for. */
class DialogHolder {

    final ItemDialog dialog;

    DialogHolder(ItemDialog dialog) {
        this.dialog = dialog;
    }
}
