/*
 * Reads and writes table cell values by row and column index.
 */
package app.tree;

public interface CellAccessor {
    Object getValueAt(int row, int column);
    
    void setValueAt(Object target, int row, int column);
}
