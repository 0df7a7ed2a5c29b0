/*
 * Undo and redo entries that write one of two stored ApiLevel states back into a StateCache for a
 * fixed AuditDetail, Column and Item. undo applies the first state and redo the second, both
 * through runWith. runWith saves the cache's UndoHistory listener, sets it to null for the
 * putState call, then assigns the saved listener again, so the write happens while no listener is
 * assigned.
 */
package app.tree;

class ActionPair implements UndoableAction {
    private final ApiLevel first;
    private final ApiLevel second;
    private final Column context;
    private final AuditDetail store;
    private final Item range;
    final StateCache owner;

    ActionPair(StateCache owner, AuditDetail store, Column session, Item item, ApiLevel first, ApiLevel second) {
        this.owner = owner;
        this.store = store;
        this.context = session;
        this.range = item;
        this.first = first;
        this.second = second;
    }

    @Override
    public void undo() {
        this.runWith(this.first);
    }

    @Override
    public void redo() {
        this.runWith(this.second);
    }

    // Applies the state with the listener detached, then restores it.
    private void runWith(ApiLevel state) {
        UndoHistory history = StateCache.getListener(this.owner);
        StateCache.assignListener(this.owner, null);
        this.owner.putState(this.store, this.context, this.range, state);
        StateCache.assignListener(this.owner, history);
    }

}
