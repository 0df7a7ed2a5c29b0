/*
 * Declares a no-argument action that callers trigger through execute.
 */
package app.tree;

public interface Callback {

    void execute();
}
