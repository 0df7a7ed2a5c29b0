/*
 * Pairs a KeyPath with the ValueMatcher that ConfigParser applies at paths that match.
 */
package app.tree;

public class ParseRule {
	
	private KeyPath path;
	private ValueMatcher matcher;
	
	public KeyPath getPath() {
		return path;
	}
	
	public ValueMatcher getMatcher() {
		return matcher;
	}
	
}
