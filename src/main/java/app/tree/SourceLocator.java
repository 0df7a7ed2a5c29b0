/*
 * Static holder of a one-element int array that is shared as the lexer's marker.
 */
package app.tree;

/**
 * Holds the lexer's state marker; the lexer reads its input through while one is present.
 */
public class SourceLocator {

    /**
     * One shared array whose element starts at zero.
     */
    private static final int[] isCurrent = new int[1];

    public static int[] getIsCurrent() {
        return isCurrent;
    }
}
