package app.tree;

import java.util.Iterator;

// Iterable collection of nodes.
public class NodeList implements Iterable<Ability> {
	private final NodeStore store;
	private final static String[] LABELS = load0();

	public NodeList(DependencyGraph context) {
		store = new NodeStore(context);
	}

	public NodeList(NodeList nodes) {
		store = new NodeStore(nodes.getContext());
		store.addAll(nodes.store);
	}

	public boolean isEmpty() {
		return store.isEmpty();
	}

	public void add(Ability node) {
		if (node == null) {return;}

		store.add(node);
	}

	public void addAll(NodeList nodes) {
		store.addAll(nodes.store);
	}

	public void clear() {
		store.clear();
	}

	public boolean contains(Ability node) {
		return store.contains(node);
	}

	@Override
	public Iterator<Ability> iterator() {
		return new NodeIterator2(this);
	}

	@Override
	public String toString() {
		return store.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {return true;}
		if (obj == null || getClass() != obj.getClass()) {return false;}

		NodeList nodes = (NodeList)obj;
		return store.equals(nodes.store);
	}

	@Override
	public int hashCode() {
		return store.hashCode();
	}

	public void write(TagWriter w) {
		if (store.size() > 0) {
			w.startObject(LABELS[2]);

			for (Ability node : this) {
				w.startObject(LABELS[0]);
				w.writeValue("", node.getName());
				w.endObject();
			}

			w.endObject();
		}
	}

	public void load(String file, Node parent) {
		if (parent == null) {return;}

		Node nodes = parent.findElement(LABELS[1]);
		if (nodes == null) {return;}

		for (Node n : nodes.getElementsByName(LABELS[3])) {
			String name = n.getAttributeOrDefault("", (String)null);
			Ability node = store.getContext().findNode(name);
			
			if (node == null) {
				AppLogger.logPathWarning(name, file);
			} else {
				store.add(node);
			}
		}
	}

	public DependencyGraph getContext() {
		return store.getContext();
	}

	public NodeStore getStore() {
		return store;
	}

	// Decodes the string table from two encoded blocks.
	private static String[] load0() {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int seed = 29;
		int pos = -1;
		boolean lastBlock = false;

		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), seed);

			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}

			if (lastBlock) {
				return decoded;
			}

			data = "";
			dataLength = "".length();
			chunkLength = '\b';
			seed = 105;
			pos = -1;
			lastBlock = true;
		}
		return decoded;
	}

	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;

		do {
			int mask;

			switch (index % 7) {
			case 0:
				mask = 98;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 87;
				break;
			case 4:
				mask = 19;
				break;
			case 5:
				mask = 9;
				break;
			default:
				mask = 39;
				break;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}
}
