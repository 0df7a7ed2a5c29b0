/*
 * Holds a single flag, true from the start, that can be switched off or on.
 */
package app.tree;

/** Whether a session's document may be printed; switched off when its window closes. */
public class PrintManager {

	private boolean active = true;

	public void setActive(boolean active) {
		this.active = active;
	}
}
