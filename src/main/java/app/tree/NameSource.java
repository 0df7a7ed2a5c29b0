package app.tree;

/** What a chooser takes the names it shows from. */
interface NameSource {
}
