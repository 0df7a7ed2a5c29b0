/*
 * Pairs an integer value with its real number and with a text formatted once at construction;
 * toString looks up a label by the integer instead of using that text.
 */
package app.tree;

public class ValueOption {
	public String getText() {
		return text;
	}
	public ValueOption(Session group, int value, double realValue) {
        this.group = group;
        this.value = value;
        this.realValue = realValue;
        text = Names.formatValue(realValue);
    }
    final Session group;
    final int     value;
    final double  realValue;
    private final String text;
    @Override public String toString() {
        return HelperLoader.labelFor(value);
    }
}
