package app.tree;

/**
 * Pairs a board with the highest scale value seen for it.
 */
public class ValueHolder {

	private final Account key;
	private Scale value;

	public ValueHolder(Account key, Scale value) {
		this.key = key;
		this.value = value;
	}

	public Account getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key.toString();
	}

	public void raiseValue(float f) {
		if (f>value.getValue()) this.value = Scale.forValue(f);
	}

}
