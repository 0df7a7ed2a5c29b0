package app.tree;

/** Marker interface implemented by the lexer and its tokens. */
interface Markup {}
