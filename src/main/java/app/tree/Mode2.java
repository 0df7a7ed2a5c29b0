package app.tree;

/** Direction of a topic node: administrative, or following the previous one. */
public enum Mode2 {
    PREV, ADM
}
