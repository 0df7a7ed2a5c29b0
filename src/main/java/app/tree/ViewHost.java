package app.tree;

/** What a window shows its current view in. */
interface ViewHost {
}
