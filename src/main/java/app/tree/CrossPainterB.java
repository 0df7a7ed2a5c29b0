/*
 * Second panel kind; it inherits paintCross and everything else from CrossPainterA.
 */
package app.tree;

/**
 * A view panel of the second kind whose scroll panes mark a point with a cross.
 */
class CrossPainterB extends CrossPainterA {
    private static final long serialVersionUID = 1L;
}
