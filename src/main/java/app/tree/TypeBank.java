package app.tree;

/** The session's modules as the windows see them: they hold the edit history (the record window's lock). */
class TypeBank {

    private final UndoHistory lock;

    TypeBank(UndoHistory lock) {
        this.lock = lock;
    }

    UndoHistory getLock() {
        return lock;
    }

    UndoHistory getUndoHistory() {
        return lock;
    }

    /** Starts a window's editing with an empty history. */
    void initialize() {
        lock.clear();
    }

    void dispose() {
        lock.clear();
    }
}
