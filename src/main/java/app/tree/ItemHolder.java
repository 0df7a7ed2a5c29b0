/*
 * Wraps one cell so a tree can show it as its address name followed by its text.
 */
package app.tree;

/** A tree entry of the browser window that stands for one cell of a node. */
class ItemHolder {

    private final Key cell;

    ItemHolder(Key cell) {
        this.cell = cell;
    }

    Key getCell() {
        return cell;
    }

    @Override
    public String toString() {
        String text = cell.getText();
        String address = cell.getAddress() == null ? "" : cell.getAddress().getName();
        // Address "A1" with text "5" shows "A1: 5"; empty or null text shows just "A1", and a cell
        // without an address starts with the empty name.
        return text == null || text.isEmpty() ? address : address + ": " + text;
    }
}
