package app.tree;

/** A source listed by the analysis panel; it is shown by its name (toString). */
interface SourceNode {
}
