/*
 * Supplies rows by index and signals that the table's data changed.
 */
package app.tree;

public interface RowSource2 {

Object getRow(int index);

void fireTableDataChanged();
}
