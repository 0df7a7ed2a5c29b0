/*
 * Wraps a value shown by its label, or else by the value's own text.
 */
package app.tree;

public class LabeledValue {
	private Object value;
	private String label;

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label == null ? value.toString() : label;
	}
}
