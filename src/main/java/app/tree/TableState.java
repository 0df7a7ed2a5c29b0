/*
 * A snapshot of one table's stored size, style and per-lookup cell values, which TableStateManager
 * builds and applies.
 */
package app.tree;

import java.util.Arrays;

class TableState
{
    final TableStateManager owner;

    public TableState(final TableStateManager tableStateManager)
    {
        this.owner = tableStateManager;
        renderers = new CellValue[LookupRegistry.size()];

        Arrays.fill(renderers, CellValue.EMPTY);
    }

    Scale settings;
    Alias order;
    CellValue[] renderers;
}
