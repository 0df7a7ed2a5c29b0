package app.tree;

class ActionPair implements UndoableAction {
    private final Appearance first;
    private final Appearance second;
    private final Column context;
    private final TreeNode4 store;
    private final Item range;
    final StateCache owner;

    ActionPair(StateCache owner, TreeNode4 store, Column session, Item item, Appearance first, Appearance second) {
        this.owner = owner;
        this.store = store;
        this.context = session;
        this.range = item;
        this.first = first;
        this.second = second;
    }

    @Override
    public void runFirst() {
        this.runWith(this.first);
    }

    @Override
    public void runSecond() {
        this.runWith(this.second);
    }

    // Applies the state with the listener detached, then restores it.
    private void runWith(Appearance state) {
        UndoHistory history = StateCache.getListener(this.owner);
        StateCache.assignListener(this.owner, null);
        this.owner.putState(this.store, this.context, this.range, state);
        StateCache.assignListener(this.owner, history);
    }

}
