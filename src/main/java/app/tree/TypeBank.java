package app.tree;

/** The session's modules as the record window sees them: it holds the edit lock (an undo history). */
class TypeBank {

    private final UndoHistory lock;

    TypeBank(UndoHistory lock) {
        this.lock = lock;
    }

    UndoHistory getLock() {
        return lock;
    }
}
