/*
 * Contract for a recorded change: undo reverts it and redo applies it again.
 */
package app.tree;

/**
 * One change recorded in the {@link UndoHistory}; it can be taken back and made again.
 */
interface UndoableAction {

    void undo();

    void redo();
}
