package app.tree;

/**
 * Output options of a markup writer.
 */
public interface Context2 {

    /** @return true when measurements are written as text, false when as numbers */
    boolean isTextMode();
}
