/*
 * Saves one key and account's table customization from the store as snapshots, and writes them
 * back as an undoable action. Call captureCurrent and captureDefault before undo or redo: undo
 * applies the current snapshot and redo the default one. A null snapshot comes from no capture or
 * from no stored entry, and applying it removes the stored entry instead. Either path ends by
 * telling the table model, if any, that its data changed.
 */
package app.tree;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class TableStateManager implements UndoableAction
{
    private final LedgerManager store;
    private final TreeNode3 key;
    private final Account context;

    private AbstractTableModel model;

    private TableState currentState;
    private TableState defaultState;

    public TableStateManager(final LedgerManager store, final TreeNode3 key, final Account context,
        final AbstractTableModel model)
    {
        this.store = store;
        this.key = key;
        this.context = context;
        this.model = model;
    }

    public void captureCurrent()
    {
        currentState = buildState();
    }

    public void captureDefault()
    {
        defaultState = buildState();
    }

    /**
     * Returns null when the store has no entry for this key and account. Otherwise it copies the
     * size, the effective style and one value per registered lookup into that lookup's index; any
     * slot with no lookup stays CellValue.EMPTY.
     */
    private TableState buildState()
    {
        TableState tableState = null;

        final String[] names = Strings.getNames();

        final Key cell = store.find(key, context);
        if (cell != null)
        {
            tableState = new TableState(this);
            tableState.settings = cell.getSize();
            tableState.order = cell.getEffectiveStyle();

            final Iterator iterator = LookupRegistry.getEntries().iterator();
            while (iterator.hasNext())
            {
                final NamedItem lookup = (NamedItem) iterator.next();
                tableState.renderers[lookup.getIndex()] = cell.getValue(lookup);
            }
        }
        return tableState;
    }

    @Override
    public void undo()
    {
        applyState(currentState);
    }

    @Override
    public void redo()
    {
        applyState(defaultState);
    }

    /**
     * On the removal path, the hook named afterApply runs before the entry is removed. On the
     * write path, beforeApply runs after both store writes.
     */
    private void applyState(final TableState state)
    {
        if (state == null)
        {
            // No state was captured, so remove the customization
            afterApply(key, context);
            store.remove(key, context);
            refreshModel();
            return;
        }

        store.setWithTag(key, context, state.settings, state.order);
        store.setWithLevels(key, context, state.settings, state.renderers);
        beforeApply(key, context);
        refreshModel();
    }

    protected void beforeApply(final TreeNode3 key, final Account context)
    {
        // Hook for subclasses; does nothing by default.
    }

    protected void afterApply(final TreeNode3 key, final Account context)
    {
        // Hook for subclasses; does nothing by default.
    }

    private void refreshModel()
    {
        if (this.model != null)
        {
            this.model.fireTableDataChanged();
        }
    }
}
