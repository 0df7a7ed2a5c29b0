/*
 * Identifies a call path as an ordered array: a root slot, then one (board, slot) pair per step,
 * each key built by copying its parent's array and adding two elements. The text form and hash are
 * computed once in the constructor. Equality compares the arrays element by element in order, so
 * the same boards and slots in another order give a different key.
 */
package app.tree;

/**
 * Key made of a root slot followed by (board, slot) pairs. Its text
 * form lists each pair in brackets as board name, separator and
 * slot title.
 */
class CallKey {

	private final Object[] args;
	private final String description;
	private int hash;

	CallKey(SlotEntry slot) {
		this.args = new Object[] {slot};
		this.description = "";
		this.hash = slot.hashCode();
	}

	CallKey(CallKey parent, Account board, SlotEntry slot) {
		// The child is two elements longer than its parent: a root key of length 1 gives 3, and
		// that one gives 5.
		this.args = new Object[parent.size()+2];
		System.arraycopy(parent.args,0,args,0,parent.size());
		this.args[args.length-2] = board;
		this.args[args.length-1] = slot;
		StringBuilder buf = new StringBuilder();
		boolean comp = false;
		// Starting at 1 leaves the root slot out of the text; each board opens a bracket and the
		// slot after it closes it.
		for (int i=1;i<args.length;i++) {
			comp = args[i] instanceof Account;
			if (comp) {
				Account current = (Account)args[i];
				buf.append('[').append(current.getName()).append(separator);
			}
			comp = args[i] instanceof SlotEntry;
			if (comp) {
				buf.append(((SlotEntry)args[i]).getTitle()).append(']');
			}
		}
		this.description = buf.toString();
		int hash = 0;
		// The hash is the XOR of every element's hash, so a root slot s, board b and slot t give
		// s^b^t.
		for (Object arg:args) {
			hash^=arg.hashCode();
		}
		this.hash = hash;
	}

	private int size() {
		return args.length;
	}

	@Override
	public String toString() {
		return description;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		CallKey other = (CallKey)o;
		if (args.length!=other.args.length) return false;
		boolean eq = true;
		for (int i=0;i<args.length;i++) {
			eq = args[i].equals(other.args[i]);
			if (!eq) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	private static final String separator;

	static {
		// XOR-decoded constant
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ (54 ^ mask));
			i++;
		} while (i < chars.length);
		separator = new String(chars).intern();
	}

}
