/*
 * Declares a no-argument action whose run may throw any Exception, checked ones included.
 */
package app.tree;

public interface ThrowingAction {
	abstract public void run() throws Exception;
}
