/*
 * One enum spans several uses, so any switch over it sees every kind, not just one group.
 */
package app.tree;

/**
 * The kinds of document nodes: entry kinds of a Topic, link kinds, the view node kinds and
 * the top levels of the selection tree.
 */
public enum NodeKind {
    NONE, ROOT, PLANES, SOURCES, PHASES,
    Control, Question, See, Reference, ControlLink, FamilyLink, VRerefence,
    BLOCK, PAGE, SHEET, SOME, FIELD, COIN;
}
