package app.tree;

/** Marks a node that reports leave out, with all below it. */
interface HiddenNode {
}
